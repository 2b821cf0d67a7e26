/*
 * Wraps the item_parking layout so its image view and text view are held as fields, found once
 * instead of looked up again on each use. Both inflate overloads create the layout and hand its
 * root to bind. bind looks up each required child by ID and builds the holder. getRoot returns the
 * top RelativeLayout.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class ItemParkingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final TextView tvItemparkingname;

  private ItemParkingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivChange,
      @NonNull TextView tvItemparkingname) {
    this.rootView = rootView;
    this.ivChange = ivChange;
    this.tvItemparkingname = tvItemparkingname;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, so bind
    // gets the right view; the parent only supplies layout parameters. A true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_parking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParkingBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in field order. The first one not found leaves id holding its ID, and
    // the code after the block turns it into a resource name for the exception message.
    missingId: {
      id = R.id.iv_change;
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.tv_itemparkingname;
      TextView tvItemparkingname = ViewBindings.findChildViewById(rootView, id);
      if (tvItemparkingname == null) {
        break missingId;
      }

      return new ItemParkingBinding((RelativeLayout) rootView, ivChange, tvItemparkingname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
