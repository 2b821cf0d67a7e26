/*
 * Binds the activity_login layout to seven typed views: a button, three EditTexts, an ImageView,
 * an ImageButton and a ProgressBar, with no included layouts. inflate always creates the tree with
 * the inflater's attach flag off and passes it to bind. bind checks the ids in declaration order
 * and throws on the first one that is absent.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btJoin;

  @NonNull
  public final EditText etAccont;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPswd;

  /**
   * Declared as ImageView, so any ImageView subclass may sit under ib_code, while ib_showpswd must
   * be an ImageButton or the lookup's cast fails.
   */
  @NonNull
  public final ImageView ibCode;

  @NonNull
  public final ImageButton ibShowpswd;

  @NonNull
  public final ProgressBar pbLoading;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btJoin,
      @NonNull EditText etAccont, @NonNull EditText etCode, @NonNull EditText etPswd,
      @NonNull ImageView ibCode, @NonNull ImageButton ibShowpswd, @NonNull ProgressBar pbLoading) {
    this.rootView = rootView;
    this.btJoin = btJoin;
    this.etAccont = etAccont;
    this.etCode = etCode;
    this.etPswd = etPswd;
    this.ibCode = ibCode;
    this.ibShowpswd = ibShowpswd;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is fixed; attachToParent only controls the manual addView below, which needs
    // a non-null parent when true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // If all seven lookups succeed, the return inside the block runs; otherwise control falls to
    // the lines after it, with id holding the missing view's id.
    missingId: {
      id = R.id.bt_join;
      Button btJoin = ViewBindings.findChildViewById(rootView, id);
      if (btJoin == null) {
        break missingId;
      }

      id = R.id.et_accont;
      EditText etAccont = ViewBindings.findChildViewById(rootView, id);
      if (etAccont == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_pswd;
      EditText etPswd = ViewBindings.findChildViewById(rootView, id);
      if (etPswd == null) {
        break missingId;
      }

      id = R.id.ib_code;
      ImageView ibCode = ViewBindings.findChildViewById(rootView, id);
      if (ibCode == null) {
        break missingId;
      }

      id = R.id.ib_showpswd;
      ImageButton ibShowpswd = ViewBindings.findChildViewById(rootView, id);
      if (ibShowpswd == null) {
        break missingId;
      }

      // Checked last, so if both et_code and pb_loading are absent, the error names et_code.
      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, btJoin, etAccont, etCode, etPswd,
          ibCode, ibShowpswd, pbLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying the resource name rather than a bare null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
