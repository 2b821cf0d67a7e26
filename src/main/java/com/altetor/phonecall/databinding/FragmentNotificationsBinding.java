/*
 * Binds the fragment_notifications layout to two LinearLayouts and two TextViews. bind checks the
 * four ids in turn and either returns a complete binding or throws, naming the first absent one.
 * inflate handles optional attachment itself rather than through the inflater.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, so only LinearLayout members are available without a cast; no listener
   * is set in this class.
   */
  @NonNull
  public final LinearLayout llChangepswd;

  @NonNull
  public final LinearLayout llLogout;

  @NonNull
  public final TextView tvNeek;

  @NonNull
  public final TextView tvVersion;

  private FragmentNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llChangepswd, @NonNull LinearLayout llLogout, @NonNull TextView tvNeek,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.llChangepswd = llChangepswd;
    this.llLogout = llLogout;
    this.tvNeek = tvNeek;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; parent only informs layout params, and the addView below
    // attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // Each id is written before its lookup so that after a break it identifies the missing view;
    // e.g. with tv_neek absent, id ends as R.id.tv_neek.
    missingId: {
      id = R.id.ll_changepswd;
      LinearLayout llChangepswd = ViewBindings.findChildViewById(rootView, id);
      if (llChangepswd == null) {
        break missingId;
      }

      id = R.id.ll_logout;
      LinearLayout llLogout = ViewBindings.findChildViewById(rootView, id);
      if (llLogout == null) {
        break missingId;
      }

      id = R.id.tv_neek;
      TextView tvNeek = ViewBindings.findChildViewById(rootView, id);
      if (tvNeek == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new FragmentNotificationsBinding((LinearLayout) rootView, llChangepswd, llLogout,
          tvNeek, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
