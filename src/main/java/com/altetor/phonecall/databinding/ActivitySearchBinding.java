/*
 * Exposes the activity_search layout as typed fields: a search button, an EditText, a ProgressBar,
 * a RecyclerView and the included title bar. Both inflate overloads create the tree with
 * attachment off and call bind, which verifies each of the five ids in turn. A complete set yields
 * the binding; any gap ends in an exception that names the id.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btSearch;

  @NonNull
  public final EditText etParckname;

  @NonNull
  public final TitleBarBinding icTop;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * No adapter or layout manager is set on it in this class.
   */
  @NonNull
  public final RecyclerView rvParking;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull Button btSearch,
      @NonNull EditText etParckname, @NonNull TitleBarBinding icTop, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvParking) {
    this.rootView = rootView;
    this.btSearch = btSearch;
    this.etParckname = etParckname;
    this.icTop = icTop;
    this.pbLoading = pbLoading;
    this.rvParking = rvParking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root the parent's layout params even when it is not
    // attached.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and a null parent then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_search;
      Button btSearch = ViewBindings.findChildViewById(rootView, id);
      if (btSearch == null) {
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
      // Nothing here catches a failure inside TitleBarBinding.bind, so it propagates out of this
      // call.
      TitleBarBinding binding_icTop = TitleBarBinding.bind(icTop);

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_parking;
      RecyclerView rvParking = ViewBindings.findChildViewById(rootView, id);
      if (rvParking == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order.
      return new ActivitySearchBinding((LinearLayout) rootView, btSearch, etParckname,
          binding_icTop, pbLoading, rvParking);
    }
    // Runs only after a break; a successful pass cannot fall through because the block ends in a
    // return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
