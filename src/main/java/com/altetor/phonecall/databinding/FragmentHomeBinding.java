/*
 * Maps the fragment_home layout onto thirty typed view fields: five buttons, two ImageViews, four
 * layouts, a ProgressBar, two RecyclerViews, a TabLayout, twelve TextViews, two WebViews and a
 * TXCloudVideoView. inflate creates the tree with the inflater's attach flag off, optionally adds
 * it to the parent itself, and passes it to bind. bind looks up all thirty ids in a fixed order
 * and stops at the first absent one to throw with its resource name. Otherwise it builds the
 * binding in one constructor call, and the instance holds only these final references.
 */
package com.altetor.phonecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.altetor.phonecall.R;

/**
 * Final and built only through the static factories below, so every instance carries all thirty
 * views.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btFangxing;

  @NonNull
  public final Button btGuanzha;

  @NonNull
  public final Button btHujiao;

  @NonNull
  public final Button btKaizhha;

  @NonNull
  public final Button btZhuapai;

  @NonNull
  public final ImageView ivChangenum;

  @NonNull
  public final ImageView ivChedao;

  @NonNull
  public final LinearLayout llPayinfo;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Lookups search the whole subtree below the root, so these containers and any views nested in
   * them resolve the same way whatever the nesting.
   */
  @NonNull
  public final RelativeLayout rlChedaovv;

  @NonNull
  public final RelativeLayout rlQuanjingvv;

  @NonNull
  public final RelativeLayout rlTxvv;

  @NonNull
  public final RecyclerView rvChukou;

  @NonNull
  public final RecyclerView rvRukou;

  /**
   * Only the TabLayout itself is bound; no tabs or listeners are added in this class.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tvCarno;

  @NonNull
  public final TextView tvCartype;

  @NonNull
  public final TextView tvChangepark;

  @NonNull
  public final TextView tvChedao;

  @NonNull
  public final TextView tvDuringtime;

  @NonNull
  public final TextView tvIntime;

  @NonNull
  public final TextView tvParkingname;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvQuanjing;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTxvv;

  /**
   * The WebViews are bound like plain views, and no settings, client or URL are applied in this
   * class.
   */
  @NonNull
  public final WebView vvChedao;

  @NonNull
  public final WebView vvQuanjing;

  /**
   * Typed as TXCloudVideoView, so the layout must declare that class or a subclass under vv_tx for
   * the lookup's cast to pass; a plain View there fails with ClassCastException.
   */
  @NonNull
  public final TXCloudVideoView vvTx;

  /**
   * Private: instances come only from bind, which passes each argument only after its null check
   * has passed.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull Button btFangxing,
      @NonNull Button btGuanzha, @NonNull Button btHujiao, @NonNull Button btKaizhha,
      @NonNull Button btZhuapai, @NonNull ImageView ivChangenum, @NonNull ImageView ivChedao,
      @NonNull LinearLayout llPayinfo, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout rlChedaovv, @NonNull RelativeLayout rlQuanjingvv,
      @NonNull RelativeLayout rlTxvv, @NonNull RecyclerView rvChukou, @NonNull RecyclerView rvRukou,
      @NonNull TabLayout tabs, @NonNull TextView tvCarno, @NonNull TextView tvCartype,
      @NonNull TextView tvChangepark, @NonNull TextView tvChedao, @NonNull TextView tvDuringtime,
      @NonNull TextView tvIntime, @NonNull TextView tvParkingname, @NonNull TextView tvPay,
      @NonNull TextView tvQuanjing, @NonNull TextView tvRemark, @NonNull TextView tvTime,
      @NonNull TextView tvTxvv, @NonNull WebView vvChedao, @NonNull WebView vvQuanjing,
      @NonNull TXCloudVideoView vvTx) {
    this.rootView = rootView;
    this.btFangxing = btFangxing;
    this.btGuanzha = btGuanzha;
    this.btHujiao = btHujiao;
    this.btKaizhha = btKaizhha;
    this.btZhuapai = btZhuapai;
    this.ivChangenum = ivChangenum;
    this.ivChedao = ivChedao;
    this.llPayinfo = llPayinfo;
    this.pbLoading = pbLoading;
    this.rlChedaovv = rlChedaovv;
    this.rlQuanjingvv = rlQuanjingvv;
    this.rlTxvv = rlTxvv;
    this.rvChukou = rvChukou;
    this.rvRukou = rvRukou;
    this.tabs = tabs;
    this.tvCarno = tvCarno;
    this.tvCartype = tvCartype;
    this.tvChangepark = tvChangepark;
    this.tvChedao = tvChedao;
    this.tvDuringtime = tvDuringtime;
    this.tvIntime = tvIntime;
    this.tvParkingname = tvParkingname;
    this.tvPay = tvPay;
    this.tvQuanjing = tvQuanjing;
    this.tvRemark = tvRemark;
    this.tvTime = tvTime;
    this.tvTxvv = tvTxvv;
    this.vvChedao = vvChedao;
    this.vvQuanjing = vvQuanjing;
    this.vvTx = vvTx;
  }

  /**
   * Returns the same object that bind received as rootView, narrowed to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is always false, so attachment happens only in the explicit
    // addView below and only after inflation succeeds; attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the return straight to the error lines, with id
    // left holding the missing id.
    missingId: {
      id = R.id.bt_fangxing;
      // Each typed local is inferred from its declaration, so the cast happens here; a view of the
      // wrong class under the id throws ClassCastException instead of reaching the null check.
      Button btFangxing = ViewBindings.findChildViewById(rootView, id);
      if (btFangxing == null) {
        break missingId;
      }

      id = R.id.bt_guanzha;
      Button btGuanzha = ViewBindings.findChildViewById(rootView, id);
      if (btGuanzha == null) {
        break missingId;
      }

      id = R.id.bt_hujiao;
      Button btHujiao = ViewBindings.findChildViewById(rootView, id);
      if (btHujiao == null) {
        break missingId;
      }

      id = R.id.bt_kaizhha;
      Button btKaizhha = ViewBindings.findChildViewById(rootView, id);
      if (btKaizhha == null) {
        break missingId;
      }

      id = R.id.bt_zhuapai;
      Button btZhuapai = ViewBindings.findChildViewById(rootView, id);
      if (btZhuapai == null) {
        break missingId;
      }

      id = R.id.iv_changenum;
      ImageView ivChangenum = ViewBindings.findChildViewById(rootView, id);
      if (ivChangenum == null) {
        break missingId;
      }

      id = R.id.iv_chedao;
      ImageView ivChedao = ViewBindings.findChildViewById(rootView, id);
      if (ivChedao == null) {
        break missingId;
      }

      // A LinearLayout child distinct from the root, which is also a LinearLayout.
      id = R.id.ll_payinfo;
      LinearLayout llPayinfo = ViewBindings.findChildViewById(rootView, id);
      if (llPayinfo == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rl_chedaovv;
      RelativeLayout rlChedaovv = ViewBindings.findChildViewById(rootView, id);
      if (rlChedaovv == null) {
        break missingId;
      }

      id = R.id.rl_quanjingvv;
      RelativeLayout rlQuanjingvv = ViewBindings.findChildViewById(rootView, id);
      if (rlQuanjingvv == null) {
        break missingId;
      }

      id = R.id.rl_txvv;
      RelativeLayout rlTxvv = ViewBindings.findChildViewById(rootView, id);
      if (rlTxvv == null) {
        break missingId;
      }

      // rv_chukou is looked up before rv_rukou, so if both are missing, only rv_chukou is
      // reported.
      id = R.id.rv_chukou;
      RecyclerView rvChukou = ViewBindings.findChildViewById(rootView, id);
      if (rvChukou == null) {
        break missingId;
      }

      id = R.id.rv_rukou;
      RecyclerView rvRukou = ViewBindings.findChildViewById(rootView, id);
      if (rvRukou == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_carno;
      TextView tvCarno = ViewBindings.findChildViewById(rootView, id);
      if (tvCarno == null) {
        break missingId;
      }

      id = R.id.tv_cartype;
      TextView tvCartype = ViewBindings.findChildViewById(rootView, id);
      if (tvCartype == null) {
        break missingId;
      }

      id = R.id.tv_changepark;
      TextView tvChangepark = ViewBindings.findChildViewById(rootView, id);
      if (tvChangepark == null) {
        break missingId;
      }

      id = R.id.tv_chedao;
      TextView tvChedao = ViewBindings.findChildViewById(rootView, id);
      if (tvChedao == null) {
        break missingId;
      }

      id = R.id.tv_duringtime;
      TextView tvDuringtime = ViewBindings.findChildViewById(rootView, id);
      if (tvDuringtime == null) {
        break missingId;
      }

      id = R.id.tv_intime;
      TextView tvIntime = ViewBindings.findChildViewById(rootView, id);
      if (tvIntime == null) {
        break missingId;
      }

      id = R.id.tv_parkingname;
      TextView tvParkingname = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingname == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_quanjing;
      TextView tvQuanjing = ViewBindings.findChildViewById(rootView, id);
      if (tvQuanjing == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_txvv;
      TextView tvTxvv = ViewBindings.findChildViewById(rootView, id);
      if (tvTxvv == null) {
        break missingId;
      }

      // vv_chedao is checked before vv_quanjing, and both must be WebViews.
      id = R.id.vv_chedao;
      WebView vvChedao = ViewBindings.findChildViewById(rootView, id);
      if (vvChedao == null) {
        break missingId;
      }

      id = R.id.vv_quanjing;
      WebView vvQuanjing = ViewBindings.findChildViewById(rootView, id);
      if (vvQuanjing == null) {
        break missingId;
      }

      // Last lookup, so reaching the return below means all thirty ids were found.
      id = R.id.vv_tx;
      TXCloudVideoView vvTx = ViewBindings.findChildViewById(rootView, id);
      if (vvTx == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; several share a type (twelve
      // TextViews, five Buttons), so a swap would compile and mis-wire fields silently.
      return new FragmentHomeBinding((LinearLayout) rootView, btFangxing, btGuanzha, btHujiao,
          btKaizhha, btZhuapai, ivChangenum, ivChedao, llPayinfo, pbLoading, rlChedaovv,
          rlQuanjingvv, rlTxvv, rvChukou, rvRukou, tabs, tvCarno, tvCartype, tvChangepark, tvChedao,
          tvDuringtime, tvIntime, tvParkingname, tvPay, tvQuanjing, tvRemark, tvTime, tvTxvv,
          vvChedao, vvQuanjing, vvTx);
    }
    // getResourceName turns the int into the package:type/entry name, e.g. one ending in
    // id/tv_remark when tv_remark is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // This path always throws, so bind never returns a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
