/*
 * Holds references to the five required children of the dialog_phone layout, two ImageViews and
 * three TextViews, under a LinearLayout root. Callers get an instance through either inflate
 * overload, or by passing an already inflated view to bind. bind checks the children one at a time
 * in a fixed order and stops at the first absent one.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class DialogPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAcc;

  @NonNull
  public final ImageView ivRef;

  @NonNull
  public final TextView tvChedao;

  @NonNull
  public final TextView tvGate;

  @NonNull
  public final TextView tvPark;

  private DialogPhoneBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAcc,
      @NonNull ImageView ivRef, @NonNull TextView tvChedao, @NonNull TextView tvGate,
      @NonNull TextView tvPark) {
    this.rootView = rootView;
    this.ivAcc = ivAcc;
    this.ivRef = ivRef;
    this.tvChedao = tvChedao;
    this.tvGate = tvGate;
    this.tvPark = tvPark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the view is created detached and without parent-derived layout
    // params, so the caller must add getRoot() to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhoneBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so when a lookup returns null and breaks out, id still
    // holds that view's ID. For example, if iv_acc exists but iv_ref does not, the exception names
    // iv_ref, and tv_chedao, tv_gate and tv_park are never searched.
    int id;
    missingId: {
      id = R.id.iv_acc;
      ImageView ivAcc = ViewBindings.findChildViewById(rootView, id);
      if (ivAcc == null) {
        break missingId;
      }

      id = R.id.iv_ref;
      ImageView ivRef = ViewBindings.findChildViewById(rootView, id);
      if (ivRef == null) {
        break missingId;
      }

      id = R.id.tv_chedao;
      TextView tvChedao = ViewBindings.findChildViewById(rootView, id);
      if (tvChedao == null) {
        break missingId;
      }

      id = R.id.tv_gate;
      TextView tvGate = ViewBindings.findChildViewById(rootView, id);
      if (tvGate == null) {
        break missingId;
      }

      id = R.id.tv_park;
      TextView tvPark = ViewBindings.findChildViewById(rootView, id);
      if (tvPark == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, not the missing-view exception.
      return new DialogPhoneBinding((LinearLayout) rootView, ivAcc, ivRef, tvChedao, tvGate,
          tvPark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
