/*
 * Lists ParkingBean entries by name and shows the check image on each entry whose pid equals the
 * pid given to the constructor. Row taps go to an optional listener with the row position. The pid
 * cannot be changed after construction, so moving the mark needs a new adapter.
 */
package com.altetor.phonecall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetor.phonecall.R;
import com.altetor.phonecall.bean.ParkingBean;

import java.util.List;

public class ParkingAdapter extends RecyclerView.Adapter<ParkingAdapter.MyViewHoder>{
    //定义一个上下文对象context
    private Context context;
    //定义一个数组列表
    private List<ParkingBean> list;

    /**
     * The pid to mark; it is set only in the constructor.
     */
    private int pid;
    public ParkingAdapter(Context context, List<ParkingBean> list, int pid) {
        this.context=context;
        this.list=list;
        this.pid=pid;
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
    public interface OnClickListener{
        void onClick(View v, int position);
    }
    private OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
    /*
    * 引入布局
    * */
    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        //引入布局 返回视图
        View view = View.inflate(context, R.layout.item_parking, null);
        return new MyViewHoder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoder hoder, int position) {
        //绑定数据
        ParkingBean parkingBean=list.get(position);
        hoder.mTitleTv.setText(parkingBean.getParking_name());
        // Both branches are needed because rows are reused: a row that showed the mark must hide
        // it when bound to another entry. Example: with pid 3, only entries whose getPid() is 3
        // show iv_change.
        if(parkingBean.getPid()==pid){
            hoder.ivchange.setVisibility(View.VISIBLE);
        }else {
            hoder.ivchange.setVisibility(View.GONE);
        }
        // The handler is only attached if a listener was set before the row is bound.
        if(onClickListener!=null){
            hoder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(view,position);
                }
            });
        }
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
        TextView mTitleTv;
        ImageView ivchange;
        public MyViewHoder(View itemView) {
            super(itemView);
            //找到控件id
            mTitleTv=itemView.findViewById(R.id.tv_itemparkingname);
            ivchange=itemView.findViewById(R.id.iv_change);
        }
    }

}
