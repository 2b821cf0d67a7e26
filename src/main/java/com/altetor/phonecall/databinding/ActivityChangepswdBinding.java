/*
 * Ties the activity_changepswd layout to typed fields: a confirm button, three EditTexts and the
 * included title bar. inflate builds the view tree and hands it to bind, which looks up each
 * required child and wraps the ic_top include in its own TitleBarBinding. bind then either returns
 * a filled binding or throws, naming the first id it could not find. Callers read the final
 * fields, and getRoot gives the view to show.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altetor.phonecall.R;

public final class ActivityChangepswdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btOk;

  /**
   * Nested binding for the included title bar, not the raw view, so its children are reached
   * through it.
   */
  @NonNull
  public final TitleBarBinding icTop;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText password2;

  @NonNull
  public final EditText username;

  private ActivityChangepswdBinding(@NonNull LinearLayout rootView, @NonNull Button btOk,
      @NonNull TitleBarBinding icTop, @NonNull EditText password, @NonNull EditText password2,
      @NonNull EditText username) {
    this.rootView = rootView;
    this.btOk = btOk;
    this.icTop = icTop;
    this.password = password;
    this.password2 = password2;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangepswdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangepswdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; parent only supplies layout params here, and
    // the view is added by hand below, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_changepswd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangepswdBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a break leaves the block, id still names
    // the missing view and the throw below can report it.
    missingId: {
      id = R.id.bt_ok;
      Button btOk = ViewBindings.findChildViewById(rootView, id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.ic_top;
      View icTop = ViewBindings.findChildViewById(rootView, id);
      if (icTop == null) {
        break missingId;
      }
      TitleBarBinding binding_icTop = TitleBarBinding.bind(icTop);

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password2;
      EditText password2 = ViewBindings.findChildViewById(rootView, id);
      if (password2 == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new ActivityChangepswdBinding((LinearLayout) rootView, btOk, binding_icTop, password,
          password2, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
