/*
 * Lists the ChedaoDataBean entries of a ParkingBean as rows that show each name, and reports a row
 * tap to a caller-set listener with the row position. Highlighting is not done while binding. The
 * caller calls check with the RecyclerView and a position, which paints that row as selected and
 * every other visible row as plain.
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

public class ChedaoAdapter extends RecyclerView.Adapter<ChedaoAdapter.MyViewHoder> {
    //定义一个上下文对象context
    private Context context;
    //定义一个数组列表
    private List<ParkingBean.ChedaoDataBean> list;

    /**
     * The list is kept by reference and not copied, so the caller changes what is shown by editing
     * that list and notifying the adapter.
     */
    public ChedaoAdapter(Context context, List<ParkingBean.ChedaoDataBean> list) {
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
        View view = View.inflate(context, R.layout.item_chedao, null);
        return new MyViewHoder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHoder hoder, int position) {
        //绑定数据
        ParkingBean.ChedaoDataBean chedaoDataBean = list.get(position);
        hoder.mTitleTv.setText(chedaoDataBean.getChedao_name());

        // A row only gets a click handler if setOnClickListener was called before the row is
        // bound, so set the listener before data is shown.
        if (onClickListener != null) {
            hoder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(view, position);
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
        ImageView iv_extime;

        public MyViewHoder(View itemView) {
            super(itemView);

            //找到控件id
            mTitleTv = itemView.findViewById(R.id.tv_chedaoname);
            iv_extime = itemView.findViewById(R.id.iv_extime);
        }
    }

    /**
     * Walks every list index and asks the layout manager for that row's view. Only attached rows
     * return one, so rows off screen are skipped and keep their old colours. Example: with 5 items
     * and position 2, row 2 gets bg_chedaoitem with c333333 text, and rows 0, 1, 3 and 4, if on
     * screen, get a c212741 background with white text.
     */
    public void check(RecyclerView rv, int position) {
        for (int i = 0; i < list.size(); i++) {
            View childAt = rv.getLayoutManager().findViewByPosition(i);
            if (childAt != null) {
                if (i == position) {
                    childAt.setBackground(context.getResources().getDrawable(R.drawable.bg_chedaoitem));
                    ((TextView) childAt.findViewById(R.id.tv_chedaoname)).setTextColor(context.getResources().getColor(R.color.c333333));

                } else {
                    childAt.setBackgroundColor(context.getResources().getColor(R.color.c212741));
                    ((TextView) childAt.findViewById(R.id.tv_chedaoname)).setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    }
}
