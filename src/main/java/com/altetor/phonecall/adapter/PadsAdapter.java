/*
 * Shows PadsBean.DataBeans records as rows with the plate number, a vehicle type label, the
 * trigger time and a trigger image loaded by Glide. Tapping the row body shows or hides the image.
 * Tapping the row's button reports its position through ItemchengeButtonClickListener. The type
 * label comes from indexing the cartype table with getType, so record types must stay inside that
 * table.
 */
package com.altetor.phonecall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altetor.phonecall.R;
import com.altetor.phonecall.bean.PadsBean;
import com.altetor.phonecall.util.MyUtil;

import java.util.List;

public class PadsAdapter extends RecyclerView.Adapter<PadsAdapter.MyViewHoder> {

    private String[] carpadcolor = {"其他", "蓝色", "绿色", "黄色", "白色5", "黑色", "黄绿色"};
    /**
     * Indexed directly by getType(), so types 0 to 12 are usable. Index 8 is empty, so that type
     * shows no label, and any value outside 0 to 12 throws ArrayIndexOutOfBoundsException while
     * binding.
     */
    private String[] cartype = {"其他", "月租车A", "月租车B", "月租车C", "月租车D", "月租车E", "月租车F", "月租车G", "", "临时车", "临牌车", "储值车", "亲情车"};

    //定义一个上下文对象context
    private Context context;
    //定义一个数组列表
    private List<PadsBean.DataBeans> list;

    public PadsAdapter(Context context, List<PadsBean.DataBeans> list) {
        this.context = context;
        this.list = list;
    }

    /*
    * 设置监听器的一般模式
    * 第一步：定义接口中的抽象方法，所要传递的数据定义在参数中
    * 第二步：定义设置监听器的方法，参数是一个实现该接口的实例
    * 第三步：定义一个成员变量保存参入的监听器
    * 第四步：接口方法的调用，在触发接口方法的地方，调用该接口定义的方法
    * 第五步：实现该接口，重写该方法的具体业务逻辑
    * 第六步：调用设置监听器的方法，传入监听器的实例
    * */
    public interface OnClickListener {
        void onClick(View v, int position);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /*
    * 引入布局
    * */
    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        //引入布局 返回视图
        View view = View.inflate(context, R.layout.item_pads, null);
        return new MyViewHoder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, int position) {
        //绑定数据
        PadsBean.DataBeans dataBeans = list.get(position);
        // Two leading spaces are added to the plate number as padding in the text.
        holder.tv_pad.setText("  "+dataBeans.getCar_number());
        holder.tv_type.setText(cartype[dataBeans.getType()]);
        holder.tv_time.setText(MyUtil.longtotime(dataBeans.getTrigger_time()));
        // Glide shows bg_default_car while the image loads and again if loading fails, so a reused
        // row does not keep its previous record's picture.
        Glide.with(context).load(dataBeans.getTrigger_img())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.bg_default_car)//加载时的占位图
                        .error(R.drawable.bg_default_car))//加载失败时的占位图
                .into(holder.ivchange);
        // A tap shows or hides the image; a row bound again for another record starts hidden, as
        // the layout does.
        holder.ivchange.setVisibility(View.GONE);
        holder.rl_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.ivchange.getVisibility() == View.VISIBLE) {
                    holder.ivchange.setVisibility(View.GONE);
                } else {
                    holder.ivchange.setVisibility(View.VISIBLE);
                }
            }
        });
        // The listener field is read when the click happens, so a listener set after binding still
        // gets the event. The position passed is the one captured when the row was bound.
        holder.bt_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemchengeButtonClickListener != null) {
                    itemchengeButtonClickListener.OnItemchengeButtonClickListener(position);
                }
            }
        });
    }

    /*
    * 返回显示的个数
    * */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /*
   * 定义内部类 固定
   * */
    class MyViewHoder extends RecyclerView.ViewHolder {
        RelativeLayout rl_view;
        TextView tv_pad;
        TextView tv_type;
        TextView tv_time;
        Button bt_change;
        ImageView ivchange;

        public MyViewHoder(View itemView) {
            super(itemView);

            //找到控件id
            rl_view = itemView.findViewById(R.id.rl_view);
            tv_pad = itemView.findViewById(R.id.tv_pad);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_time = itemView.findViewById(R.id.tv_time);
            bt_change = itemView.findViewById(R.id.bt_change);
            ivchange = itemView.findViewById(R.id.iv_change);
        }
    }

    /**
     * Gets the row position when a row's button is tapped; while it is null the button does
     * nothing.
     */
    private ItemchengeButtonClickListener itemchengeButtonClickListener;

    public void setOnItemchengeButtonClickListener(ItemchengeButtonClickListener itemchengeButtonClickListener) {
        this.itemchengeButtonClickListener = itemchengeButtonClickListener;
    }

    public interface ItemchengeButtonClickListener {
        void OnItemchengeButtonClickListener(int position);
    }

    private ItemimageButtonClickListener itemimageButtonClickListener;

    public void setOnItemimageButtonClickListener(ItemimageButtonClickListener itemimageButtonClickListener) {
        this.itemimageButtonClickListener = itemimageButtonClickListener;
    }

    public interface ItemimageButtonClickListener {
        void OnItemimageButtonClickListener(int position);
    }

}
