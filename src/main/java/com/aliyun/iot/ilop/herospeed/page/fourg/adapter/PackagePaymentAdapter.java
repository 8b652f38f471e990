/*
 * Lays out purchasable data packages in a grid three wide. The outer adapter makes one row per
 * three packages, and each row holds a horizontal nested RecyclerView whose PackageItemAdapter
 * shows that row's slice. The chosen package and pay type live in the OrderHandler singleton
 * rather than in the adapter: click handlers write to it and call the outer notifyDataSetChanged,
 * and rebinding reads it back to draw the selection. setCloudOrderData supplies the packages and
 * seeds the default choice before rows can appear, and only package rows are ever created.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.page.bean.HomeBean;
import com.aliyun.iot.ilop.herospeed.page.bean.PackageItem;
import com.aliyun.iot.ilop.herospeed.page.fourg.CurrencyUtilKt;
import com.aliyun.iot.ilop.herospeed.page.fourg.bean.CloudOrderData;
import com.aliyun.iot.ilop.herospeed.page.fourg.bean.OrderHandler;
import com.rdsmart.bitpark.R;

import java.util.List;

public class PackagePaymentAdapter extends RecyclerView.Adapter {

    /**
     * These are view type codes; getItemViewType returns PACKAGE_TYPE for every position, and
     * onCreateViewHolder builds a holder only for that code.
     */
    private static final int DEVICE_TYPE = 1;
    private static final int PACKAGE_TYPE = 2;
    private static final int MENU_TYPE = 3;
    private static final int PAYS_TYPE = 4;

    private Context context;
    private CloudOrderData cloudOrderData;

    public PackagePaymentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the data and, when the package list is non-empty, marks its first entry as
     * OrderHandler's default. It does not notify the adapter, and a null or empty list leaves any
     * earlier default in OrderHandler untouched.
     */
    public void setCloudOrderData(CloudOrderData cloudOrderData) {
        this.cloudOrderData = cloudOrderData;
        if (this.cloudOrderData != null && this.cloudOrderData.getPackages() != null && this.cloudOrderData.getPackages().size() > 0) {
            //默认是第一个
            PackageItem packageItem = this.cloudOrderData.getPackages().get(0);
            if (packageItem != null) {
                OrderHandler.getInstance().setDefaultPackageItem(packageItem);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == PACKAGE_TYPE) {
            // Inflating with a null parent drops the row root's layout_ attributes from XML, so
            // RecyclerView supplies its own default layout params.
            View contentView = View.inflate(context, R.layout.package_item_layout, null);
            holder = new PackageViewHolder(contentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // cloudOrderData is non-null here because getItemCount returns 0 without it, and
        // RecyclerView binds only positions below that count.
        if (getItemViewType(position) == PACKAGE_TYPE) {
            if (holder instanceof PackageViewHolder) {
                List<PackageItem> goods = cloudOrderData.getPackages();
                ((PackageViewHolder) holder).setData(goods, position);
            }
        }
    }

    /**
     * Every row is a package row. cloudOrderData is dereferenced without a check because
     * RecyclerView asks for view types only at positions under getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        Math.ceil(cloudOrderData.getPackages().size() / 3.0);
        return PACKAGE_TYPE;
    }

    @Override
    public int getItemCount() {
        if (cloudOrderData == null || cloudOrderData.getPackages() == null) {
            return 0;
        }
        // One row per three packages, rounded up: 7 packages give ceil(7 / 3.0) = 3 rows. A null
        // package list gives no rows.
        return (int) (Math.ceil(cloudOrderData.getPackages().size() / 3.0));

    }

    /**
     * Converts dp to whole pixels by rounding density times dp: with density 2.75, 17 dp gives
     * 46.75, which rounds to 47.
     */
    private int dpToPx(int dp) {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }


    class PackageViewHolder extends RecyclerView.ViewHolder {


        private RecyclerView packageItemsRecyclerView;
        private PackageItemAdapter adapter;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);

            packageItemsRecyclerView = itemView.findViewById(R.id.goods_items);
            // Gives each child a third of the screen width after 24 dp of margins. At 1080 px wide
            // and density 3, that is (1080 − 51 − 21) / 3 = 336 px per item, and integer division
            // drops any remainder.
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {

                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    int width = (displayMetrics.widthPixels - dpToPx(17) - dpToPx(7)) / 3;
                    return new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            };
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            packageItemsRecyclerView.setLayoutManager(manager);
        }

        /**
         * Shows row position as the slice from position*3 up to min(position*3 + 3, size). With 7
         * packages, row 2 starts at index 6 with an end of 9 clamped to 7, so it shows one item.
         * subList returns a view backed by the full list.
         */
        public void setData(List<PackageItem> packageItems, int position) {
            if (packageItems == null) {
                return;
            }

            int index = position * 3;
            int to = index + 3;
            if (to > packageItems.size()) {
                to = packageItems.size();
            }

            // A recycled row already has an inner adapter, so it is handed the new slice and
            // redrawn instead of getting a second adapter; the adapter field is set only on first
            // bind.
            if (packageItemsRecyclerView.getAdapter() != null) {
                ((PackageItemAdapter) packageItemsRecyclerView.getAdapter()).update(packageItems.subList(index, to));
                packageItemsRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                adapter = new PackageItemAdapter(context, packageItems.subList(index, to));
                packageItemsRecyclerView.setAdapter(adapter);
            }

        }
    }

    class PackageItemAdapter extends RecyclerView.Adapter<PackageItemViewHolder> {

        private Context context;
        private List<PackageItem> mPackageItems;

        public PackageItemAdapter(Context context, List<PackageItem> packageItems) {
            this.context = context;
            this.mPackageItems = packageItems;
        }

        public void update(List<PackageItem> packageItems) {
            this.mPackageItems = packageItems;
        }

        @NonNull
        @Override
        public PackageItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View contentView = View.inflate(context, R.layout.new_data_goods_item_layout_list, null);
            return new PackageItemViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(@NonNull PackageItemViewHolder holder, int position) {
            // An empty list never reaches here, since getItemCount returns 0 for it. A null item
            // is skipped and leaves that holder's previous content on screen.
            if (mPackageItems == null || mPackageItems.size() <= 0) {
                return;
            }
            PackageItem item = mPackageItems.get(position);
            if (item != null) {
                holder.initView(item);
            }
        }

        @Override
        public int getItemCount() {
            return mPackageItems == null ? 0 : mPackageItems.size();
        }
    }

    class PackageItemViewHolder extends RecyclerView.ViewHolder {

        private View bgView;
        private AppCompatTextView rightTopADTextView;
        private AppCompatTextView goodsItemTitleTextView;
        private TextView moneyTypeTextView;
        private TextView priceTextView;
        private AppCompatTextView priceDescTextView;
        private AppCompatTextView bottomADTextView;

        public PackageItemViewHolder(@NonNull View itemView) {
            super(itemView);

            bgView = itemView.findViewById(R.id.goods_item_bg);
            rightTopADTextView = itemView.findViewById(R.id.top_right_ad);
            goodsItemTitleTextView = itemView.findViewById(R.id.goods_title);
            moneyTypeTextView = itemView.findViewById(R.id.money_type);
            priceTextView = itemView.findViewById(R.id.price);
            priceDescTextView = itemView.findViewById(R.id.price_desc);
            bottomADTextView = itemView.findViewById(R.id.bottom_ad);
        }

        public void initView(PackageItem packageItem) {
            bgView.setTag(packageItem);
            // notifyDataSetChanged here resolves to the outer PackagePaymentAdapter, because
            // ViewHolder has no such method. Every row rebinds, each inner adapter gets its slice
            // again, and all items redraw their selection against the item just stored.
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof PackageItem) {
                        PackageItem item = (PackageItem) v.getTag();
                        OrderHandler.getInstance().setPackageItem(item);
                        notifyDataSetChanged();
                    }
                }
            });

            //设置 选中状态
            setChooseStatus(packageItem.equals(OrderHandler.getInstance().getPackageItem()));
            if (!TextUtils.isEmpty(packageItem.getAdvertisement())) {
                rightTopADTextView.setVisibility(View.VISIBLE);
                rightTopADTextView.setText(packageItem.getAdvertisement());
            } else {
                rightTopADTextView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(packageItem.getDescription())) {
                priceDescTextView.setVisibility(View.VISIBLE);
                // Every capital G is stripped from the description, so 10G is shown as 10.
                priceDescTextView.setText(packageItem.getDescription().replaceAll("G", ""));
            } else {
                priceDescTextView.setVisibility(View.GONE);
            }

            moneyTypeTextView.setText(getMoneySymbol());
            priceTextView.setText(fmtPrice(Double.valueOf(packageItem.getPrice())));
            goodsItemTitleTextView.setText(packageItem.getLifeCycle());

        }

        private void setChooseStatus(boolean chooseStatus) {
            if (chooseStatus) {
                bgView.setBackgroundResource(R.drawable.goods_item_choose);
            } else {
                bgView.setBackgroundResource(R.drawable.goods_item_unchoose);
            }
        }

        /**
         * userLocal 0 selects the CNY symbol and any other value selects USD; OrderListAdapter
         * instead uses currency code 2 for CNY.
         */
        private String getMoneySymbol() {
            return CurrencyUtilKt.getCurrentLangEvnCurrencySymbol(OrderHandler.getInstance().getUserLocal() == 0? "CNY": "USD");
        }

        /**
         * Whole prices drop the decimal part, so 30.0 prints as 30, while 29.9 goes through %s and
         * prints as 29.9.
         */
        private String fmtPrice(double price) {
            if (price == (long) price) {
                return String.format("%d", (long) price);
            }
            return String.format("%s", price);
        }
    }

    class PayOptionsViewHolder extends RecyclerView.ViewHolder {

        private View group;
        private ImageView payIcon;
        private TextView payTextView;
        private ImageView payChoose;

        public PayOptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            group = itemView.findViewById(R.id.pay_group);
            payIcon = itemView.findViewById(R.id.pay_icon);
            payTextView = itemView.findViewById(R.id.pay_name);
            payChoose = itemView.findViewById(R.id.pay_choose);
        }

        /**
         * Code 5 hides the option with INVISIBLE, so it still takes up its space. Codes 1, 2 and 3
         * set the pay icon and label; any other code keeps whatever icon and label the recycled
         * view showed before, yet still gets a tag and a click handler.
         */
        public void setContent(int pay) {
            if (pay == 5) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);
            switch (pay) {
                case 1:
                    payIcon.setImageResource(R.drawable.alipay);
                    payTextView.setText(R.string.cloud_order_pay_typeb);
                    break;
                case 2:
                    payIcon.setImageResource(R.drawable.wechat_pay);
                    payTextView.setText(R.string.cloud_order_pay_typec);
                    break;
                case 3:
                    payIcon.setImageResource(R.drawable.paypal);
                    payTextView.setText(R.string.cloud_order_pay_typed);
                    break;
            }

            group.setTag(pay);
            // A click stores the tagged pay code in OrderHandler and refreshes the outer adapter
            // so every option redraws.
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof Integer) {
                        Integer payType = (Integer) v.getTag();
                        OrderHandler.getInstance().setChoosePayType(payType);
                        notifyDataSetChanged();
                    }
                }
            });

        }

        /**
         * Highlights this option when its tagged pay code equals id, and an untagged option falls
         * back to the first code from pays(). That first code is read before the tag check, so
         * pays() must return a non-empty array whenever this runs.
         */
        public void chooseStatus(int id) {

            //默认选中第一种支付方式
            int defaultPayType = cloudOrderData.pays()[0];
            //当前条目选中
            int currentChoose = defaultPayType;
            if (this.group.getTag() != null && this.group.getTag() instanceof Integer) {
                currentChoose = (int) this.group.getTag();
            }

            if (currentChoose == id) {
                group.setBackgroundResource(R.drawable.pay_item);
                payChoose.setImageResource(R.drawable.checkbox_checked);
            } else {
                group.setBackgroundResource(R.drawable.pay_no_choose);
                payChoose.setImageResource(R.drawable.pay_unchoose_click);
            }
        }
    }

    class OptionsViewHolder extends RecyclerView.ViewHolder {

        private ImageView optionsImageView;
        private TextView descriptionTextView;
        private View clickView;

        public OptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            optionsImageView = itemView.findViewById(R.id.sure_options);
            descriptionTextView = itemView.findViewById(R.id.description_link);
            clickView = itemView.findViewById(R.id.click_choose);
        }

        public void setContent(boolean chooseStatus) {

            descriptionTextView.setText(R.string.cloud_order_tipsb);
            setOptionsStatus(chooseStatus);
            // Each click flips OrderHandler's option state rather than setting it, then refreshes
            // the outer adapter. The checkbox only changes once setContent is called again with
            // the new state.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderHandler.getInstance().changeOptionsChooseStatus();
                    notifyDataSetChanged();
                }
            });

            descriptionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        private void setOptionsStatus(boolean chooseStatus) {
            if (chooseStatus) {
                optionsImageView.setImageResource(R.drawable.order_choosed);
            } else {
                optionsImageView.setImageResource(R.drawable.order_unchoosed);
            }
        }
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView deviceName;
        private AppCompatTextView deviceID;
        private LinearLayout selectDevice;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.device_name);
            deviceID = itemView.findViewById(R.id.expired_time);
            selectDevice = itemView.findViewById(R.id.select_device);
        }

        /**
         * Shows the nickname and the deviceName field, the latter in the view found by
         * expired_time. A null bean leaves both texts as they were.
         */
        public void setDevice(HomeBean.DeviceBean deviceBean) {
            if (deviceBean != null) {
                deviceName.setText(deviceBean.nickName);
                deviceID.setText(deviceBean.deviceName);
            }
        }
    }

}
