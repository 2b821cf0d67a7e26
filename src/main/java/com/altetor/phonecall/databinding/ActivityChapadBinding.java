/*
 * Maps the activity_chapad layout onto typed fields: two buttons, two EditTexts, two TextViews, a
 * ProgressBar, a RecyclerView and the included title bar. bind walks the nine required ids in a
 * fixed order. It returns a complete binding only when every one is present and throws on the
 * first gap. Both inflate overloads end in bind, and the instance keeps no state beyond these
 * final references.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class ActivityChapadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btChpad;

  @NonNull
  public final Button btSearch;

  @NonNull
  public final EditText etPad;

  @NonNull
  public final EditText etParckname;

  @NonNull
  public final TitleBarBinding icTop;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * No adapter or layout manager is set on the RecyclerView in this class.
   */
  @NonNull
  public final RecyclerView rvPad;

  @NonNull
  public final TextView tvEndtime;

  @NonNull
  public final TextView tvStrtime;

  private ActivityChapadBinding(@NonNull LinearLayout rootView, @NonNull Button btChpad,
      @NonNull Button btSearch, @NonNull EditText etPad, @NonNull EditText etParckname,
      @NonNull TitleBarBinding icTop, @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvPad,
      @NonNull TextView tvEndtime, @NonNull TextView tvStrtime) {
    this.rootView = rootView;
    this.btChpad = btChpad;
    this.btSearch = btSearch;
    this.etPad = etPad;
    this.etParckname = etParckname;
    this.icTop = icTop;
    this.pbLoading = pbLoading;
    this.rvPad = rvPad;
    this.tvEndtime = tvEndtime;
    this.tvStrtime = tvStrtime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChapadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChapadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chapad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChapadBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any failed lookup breaks out to the throw and skips the constructor, so a
    // binding with a null field is never returned.
    missingId: {
      id = R.id.bt_chpad;
      Button btChpad = ViewBindings.findChildViewById(rootView, id);
      if (btChpad == null) {
        break missingId;
      }

      id = R.id.bt_search;
      Button btSearch = ViewBindings.findChildViewById(rootView, id);
      if (btSearch == null) {
        break missingId;
      }

      id = R.id.et_pad;
      // The element type comes from the assignment target, so a view with this id but another
      // class fails with ClassCastException here rather than at the null check.
      EditText etPad = ViewBindings.findChildViewById(rootView, id);
      if (etPad == null) {
        break missingId;
      }

      id = R.id.et_parckname;
      EditText etParckname = ViewBindings.findChildViewById(rootView, id);
      if (etParckname == null) {
        break missingId;
      }

      id = R.id.ic_top;
      View icTop = ViewBindings.findChildViewById(rootView, id);
      if (icTop == null) {
        break missingId;
      }
      // ic_top is an include, so it is located as a plain View and then bound on its own to reach
      // the title bar's children.
      TitleBarBinding binding_icTop = TitleBarBinding.bind(icTop);

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_pad;
      RecyclerView rvPad = ViewBindings.findChildViewById(rootView, id);
      if (rvPad == null) {
        break missingId;
      }

      id = R.id.tv_endtime;
      TextView tvEndtime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndtime == null) {
        break missingId;
      }

      id = R.id.tv_strtime;
      TextView tvStrtime = ViewBindings.findChildViewById(rootView, id);
      if (tvStrtime == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or the cast throws.
      return new ActivityChapadBinding((LinearLayout) rootView, btChpad, btSearch, etPad,
          etParckname, binding_icTop, pbLoading, rvPad, tvEndtime, tvStrtime);
    }
    // Turns the numeric id left at the break into its resource name in package:type/entry form,
    // e.g. one ending in id/et_pad when et_pad is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
