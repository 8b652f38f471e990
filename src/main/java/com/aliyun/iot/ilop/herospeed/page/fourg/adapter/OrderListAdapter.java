/*
 * Lists past orders, one row per OrderListBean, showing device type, pay date, order content and
 * price. The isCloud flag, fixed at construction, picks which two bean fields make up the content
 * line. changeData swaps the whole list and context and redraws every row.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.bean.OrderListBean;
import com.aliyun.iot.ilop.herospeed.page.fourg.CurrencyUtilKt;
import com.rdsmart.bitpark.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderHolder> {

    private List<OrderListBean> mOrders;
    private Context mContext;
    private SimpleDateFormat sdf;
    private boolean isCloud;

    public OrderListAdapter(List<OrderListBean> orders, Context context,boolean isCloud){
        this.mOrders = orders;
        this.mContext = context;
        this.isCloud = isCloud;
    }

    public void changeData(List<OrderListBean> orders,Context context){
        this.mOrders = orders;
        this.mContext = context;
        this.notifyDataSetChanged();

    }
    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_order, parent, false);

        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {

        OrderListBean bean = mOrders.get(position);

        holder.deviceType.setText(bean.getDeviceType());

        // payTime is treated as seconds and scaled to milliseconds for Date, and Long.valueOf
        // throws NumberFormatException on a non-numeric string. A time of 0 is still 0 after
        // scaling, so getStringToDate prints 0 rather than a date.
        String timeStamp = String.valueOf(Long.valueOf(bean.getPayTime()) * 1000);
        String date = getStringToDate(timeStamp);
        holder.payTime.setText(mContext.getResources().getString(R.string.order_time)+":" + date);

        String str;
        if (isCloud){
            str = bean.getPayContent() + " " + bean.getPayType();
        } else {
            str = bean.getServiceCycle() + " " + bean.getLiftCycle();
        }
        holder.payContent.setText(mContext.getResources().getString(R.string.order_content)+":"+str);

        // If getCurrency throws, the value stays 1. Both 1 and any other value except 2 give the
        // USD symbol; only 2 gives CNY.
        int currency = 1;
        try{
            currency = bean.getCurrency();
        }catch (Exception e){

        }
        holder.payPrice.setText(getMoneySymbol(currency)+bean.getPayPrice());
    }

    private String getMoneySymbol(int type){

        return CurrencyUtilKt.getCurrentLangEvnCurrencySymbol(type == 2? "CNY" : "USD");
    }

    @Override
    public int getItemCount() {
        // mOrders must not be null, because size() is called on it directly and both the
        // constructor and changeData store whatever list they receive.
        return mOrders.size();
    }

    class OrderHolder extends RecyclerView.ViewHolder{

        private TextView deviceType;
        private TextView payTime;
        private TextView payContent;
        private TextView payPrice;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            deviceType = itemView.findViewById(R.id.order_device_type);
            payTime = itemView.findViewById(R.id.order_pay_time);
            payContent =itemView.findViewById(R.id.order_pay_content);
            payPrice = itemView.findViewById(R.id.order_price);

        }
    }

    /**
     * Formats a millisecond string as year-month-day in the device's default time zone. A new
     * formatter is built on each call and kept in sdf.
     */
    public String getStringToDate(String time) {
        if ("0".equals(time)){
            return "0";
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        Long l = Long.valueOf(time);
        String ts = sdf.format(new Date(l));

        return ts;
    }
}
