/*
 * Activity showing activity_ebus2; its click2 handler posts an EventBean with a fixed message on
 * the default EventBus, to be delivered to subscribers registered for EventBean.
 */
package com.bradevik.oil.evenbus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bradevik.oil.R;

import de.greenrobot.event.EventBus;

public class Ebus2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebus2);
    }

    public void click2(View view){
        //发送一个消息
        EventBus.getDefault().post(new EventBean("呵呵哒"));
    }
}
