/*
 * Binds the fragment_dashboard layout, whose root is a RelativeLayout rather than the LinearLayout
 * the dialog holders use, and exposes a Button, a LinearLayout and a WebView. bind finds the three
 * children in that order and returns a holder, or throws naming the first absent ID. Both inflate
 * overloads end in bind.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btShuaxin;

  /**
   * A child LinearLayout found by ID under the root, separate from the root view returned by
   * getRoot().
   */
  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final WebView wv;

  private FragmentDashboardBinding(@NonNull RelativeLayout rootView, @NonNull Button btShuaxin,
      @NonNull LinearLayout llError, @NonNull WebView wv) {
    this.rootView = rootView;
    this.btShuaxin = btShuaxin;
    this.llError = llError;
    this.wv = wv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned holder's root is detached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's RelativeLayout root, which bind
    // casts; attaching is done after, and only when parent is non-null.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so the error path reports the view that was actually
      // missing; for example, a missing wv alone yields a message ending in id/wv.
      id = R.id.bt_shuaxin;
      Button btShuaxin = ViewBindings.findChildViewById(rootView, id);
      if (btShuaxin == null) {
        break missingId;
      }

      id = R.id.ll_error;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.wv;
      WebView wv = ViewBindings.findChildViewById(rootView, id);
      if (wv == null) {
        break missingId;
      }

      // If the layout root is not a RelativeLayout, this cast throws ClassCastException after all
      // three children were found.
      return new FragmentDashboardBinding((RelativeLayout) rootView, btShuaxin, llError, wv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
