/*
 * Exposes the views of the dialog_seat layout under a LinearLayout root: two Buttons, four
 * EditTexts, an ImageButton and a RecyclerView. Instances come only from bind, called directly or
 * by either inflate overload. bind looks up each child in field order and returns a fully
 * populated holder when all eight exist; otherwise it throws, naming the first missing ID. The
 * fields are final and public, so callers use the same view instances for the life of the holder.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class DialogSeatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btChpad;

  @NonNull
  public final Button btSearch;

  @NonNull
  public final EditText etEndtime;

  @NonNull
  public final EditText etPad;

  @NonNull
  public final EditText etParckname;

  @NonNull
  public final EditText etStrtime;

  @NonNull
  public final ImageButton ivSearch;

  /**
   * The holder only stores this view and sets no adapter or layout manager, so the caller must
   * configure one before it shows items.
   */
  @NonNull
  public final RecyclerView rvPad;

  private DialogSeatBinding(@NonNull LinearLayout rootView, @NonNull Button btChpad,
      @NonNull Button btSearch, @NonNull EditText etEndtime, @NonNull EditText etPad,
      @NonNull EditText etParckname, @NonNull EditText etStrtime, @NonNull ImageButton ivSearch,
      @NonNull RecyclerView rvPad) {
    this.rootView = rootView;
    this.btChpad = btChpad;
    this.btSearch = btSearch;
    this.etEndtime = etEndtime;
    this.etPad = etPad;
    this.etParckname = etParckname;
    this.etStrtime = etStrtime;
    this.ivSearch = ivSearch;
    this.rvPad = rvPad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout root comes back for bind, while parent, if given,
    // still shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_seat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSeatBinding bind(@NonNull View rootView) {
    // Lookups run in the order bt_chpad, bt_search, et_endtime, et_pad, et_parckname, et_strtime,
    // iv_search, rv_pad; if both et_endtime and rv_pad are absent, only et_endtime is reported
    // because the search stops at the first failure.
    int id;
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

      id = R.id.et_endtime;
      EditText etEndtime = ViewBindings.findChildViewById(rootView, id);
      if (etEndtime == null) {
        break missingId;
      }

      id = R.id.et_pad;
      EditText etPad = ViewBindings.findChildViewById(rootView, id);
      if (etPad == null) {
        break missingId;
      }

      id = R.id.et_parckname;
      EditText etParckname = ViewBindings.findChildViewById(rootView, id);
      if (etParckname == null) {
        break missingId;
      }

      id = R.id.et_strtime;
      EditText etStrtime = ViewBindings.findChildViewById(rootView, id);
      if (etStrtime == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageButton ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.rv_pad;
      RecyclerView rvPad = ViewBindings.findChildViewById(rootView, id);
      if (rvPad == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or a ClassCastException is thrown
      // instead of a holder.
      return new DialogSeatBinding((LinearLayout) rootView, btChpad, btSearch, etEndtime, etPad,
          etParckname, etStrtime, ivSearch, rvPad);
    }
    // The resource name gives a readable message such as "Missing required view with ID:
    // <package>:id/rv_pad" in place of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
