/*
 * Checks the recharge order and ticket bag screens, whose lists need no login or Backend start.
 * The orders list has 10 rows, and clicking a row opens the details screen. On both screens,
 * tapping a tab colors its label red and shows its underline while hiding the "all" underline.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recharge orders and the ticket bag are placeholders; their lists and tabs still
 * have to work as far as they go.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRechargeOrderActivityTest {

    @Test
    public void placeholderListsOpenTheDetailsAndTabsRestyle() throws Exception {
        MyRechargeOrderActivity orders = Robolectric.buildActivity(MyRechargeOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.list_view);
        assertEquals(10, list.getAdapter().getCount());
        // Position and id are both 3. The row view passed in is built by the adapter, not taken
        // from the list, since the list is never laid out here.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(MyRechargeOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is fed straight into a new details activity, to check that the
        // details screen opens from it with its title.
        MyRechargeOrderDetailsActivity details = Robolectric.buildActivity(MyRechargeOrderDetailsActivity.class, next).setup().get();
        assertEquals("充值订单详情", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());

        int red = ContextCompat.getColor(orders, R.color.font_tab_red);
        Backend.tap(orders.findViewById(R.id.rl_recharge_success));
        assertEquals(red, ((TextView) orders.findViewById(R.id.tv_recharge_success)).getCurrentTextColor());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.vw_recharge_success).getVisibility());
        assertEquals(View.INVISIBLE, orders.findViewById(R.id.vw_recharge_all).getVisibility());

        MyTicketBagActivity bag = Robolectric.buildActivity(MyTicketBagActivity.class).setup().get();
        // The ticket bag list has no adapter, so only its tabs can be checked.
        assertNull(((ListView) bag.findViewById(R.id.list_view)).getAdapter());
        Backend.tap(bag.findViewById(R.id.rl_ticket_right));
        assertEquals(red, ((TextView) bag.findViewById(R.id.tv_ticket_right)).getCurrentTextColor());
        // Tapping the right tab must also turn the left label back to the default black.
        assertEquals(ContextCompat.getColor(bag, R.color.font_goods_type_black),
                ((TextView) bag.findViewById(R.id.tv_ticket_left)).getCurrentTextColor());
        Backend.tap(bag.findViewById(R.id.rl_used));
        assertEquals(View.VISIBLE, bag.findViewById(R.id.vw_used).getVisibility());
        assertEquals(View.INVISIBLE, bag.findViewById(R.id.vw_all).getVisibility());
    }
}
