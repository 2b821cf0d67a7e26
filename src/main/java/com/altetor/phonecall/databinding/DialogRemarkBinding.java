/*
 * Binds the dialog_remark layout: a LinearLayout root holding six TextView fields prefixed bt, one
 * EditText and two more TextViews. bind resolves all nine by ID in declaration order and only then
 * calls the private constructor, so a holder is never built partly filled. Any failure ends in a
 * NullPointerException that names the first ID not found. The inflate overloads only create the
 * view tree and hand its root to bind.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class DialogRemarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btCfjf;

  @NonNull
  public final TextView btCswc;

  @NonNull
  public final TextView btCswj;

  @NonNull
  public final TextView btFbcl;

  @NonNull
  public final TextView btJfbtg;

  @NonNull
  public final TextView btLdcl;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final TextView tvContext;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes through bind, which has already checked that each argument
   * was found and is non-null.
   */
  private DialogRemarkBinding(@NonNull LinearLayout rootView, @NonNull TextView btCfjf,
      @NonNull TextView btCswc, @NonNull TextView btCswj, @NonNull TextView btFbcl,
      @NonNull TextView btJfbtg, @NonNull TextView btLdcl, @NonNull EditText etRemark,
      @NonNull TextView tvContext, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btCfjf = btCfjf;
    this.btCswc = btCswc;
    this.btCswj = btCswj;
    this.btFbcl = btFbcl;
    this.btJfbtg = btJfbtg;
    this.btLdcl = btLdcl;
    this.etRemark = etRemark;
    this.tvContext = tvContext;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the layout root that bind casts; when
    // attaching is asked for, it happens next through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_remark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemarkBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump with break straight past the constructor call
    // to the error path, instead of nesting nine ifs.
    missingId: {
      id = R.id.bt_cfjf;
      TextView btCfjf = ViewBindings.findChildViewById(rootView, id);
      if (btCfjf == null) {
        break missingId;
      }

      id = R.id.bt_cswc;
      TextView btCswc = ViewBindings.findChildViewById(rootView, id);
      if (btCswc == null) {
        break missingId;
      }

      id = R.id.bt_cswj;
      TextView btCswj = ViewBindings.findChildViewById(rootView, id);
      if (btCswj == null) {
        break missingId;
      }

      id = R.id.bt_fbcl;
      TextView btFbcl = ViewBindings.findChildViewById(rootView, id);
      if (btFbcl == null) {
        break missingId;
      }

      id = R.id.bt_jfbtg;
      TextView btJfbtg = ViewBindings.findChildViewById(rootView, id);
      if (btJfbtg == null) {
        break missingId;
      }

      id = R.id.bt_ldcl;
      TextView btLdcl = ViewBindings.findChildViewById(rootView, id);
      if (btLdcl == null) {
        break missingId;
      }

      id = R.id.et_remark;
      // The target type is EditText, so the view with et_remark must be an EditText or a subclass;
      // otherwise the generic result fails with ClassCastException on assignment.
      EditText etRemark = ViewBindings.findChildViewById(rootView, id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.tv_context;
      TextView tvContext = ViewBindings.findChildViewById(rootView, id);
      if (tvContext == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogRemarkBinding((LinearLayout) rootView, btCfjf, btCswc, btCswj, btFbcl,
          btJfbtg, btLdcl, etRemark, tvContext, tvTitle);
    }
    // Reached only through a break, with id holding the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
