// Stand-in for the aep SDK country picker page. It lists IoTSmart.getCountryList() in the
// ListView "country_list" (else android:id/list of its own plain layout). When the layout has a
// button "btn_select_country", a tap selects a country and the button confirms it; otherwise the
// tap confirms. The confirmed country goes to GlobalConfig's country-select callback, then the
// page finishes.
package com.aliyun.iot.aep.sdk.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class CountryListActivity extends AppCompatActivity {

    private IoTSmart.Country selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(android.R.layout.list_content);
        final List<IoTSmart.Country> countries = IoTSmart.getCountryList();
        List<String> names = new ArrayList<>();
        for (IoTSmart.Country country : countries) {
            names.add(country.areaName + "  +" + country.code);
        }
        ListView list = findViewById(appId("country_list"));
        if (list == null) {
            list = findViewById(android.R.id.list);
        }
        final View confirm = findViewById(appId("btn_select_country"));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = countries.get(position);
                if (confirm == null) {
                    onCountryChosen(selected);
                }
            }
        });
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected != null) {
                        onCountryChosen(selected);
                    }
                }
            });
        }
    }

    /** Hands the confirmed country on; a page may answer it otherwise. */
    protected void onCountryChosen(IoTSmart.Country country) {
        IoTSmart.ICountrySelectCallBack callBack = GlobalConfig.getInstance().getCountrySelectCallBack();
        if (callBack != null) {
            callBack.onCountrySelect(country);
        }
        finish();
    }

    private int appId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}
