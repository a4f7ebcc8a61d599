/*
 * Checks MessageActivity for a logged-in user against the test server. The first page holds 10
 * messages, onLoadMore brings the list to 12, and a pause and resume must not repeat any msg_id.
 * Tapping the first row starts GameDetailActivity and stores that msg_id, in quotes, in the
 * "msgOpenTag" preference, which the next resume reads so the row shows as open.
 */
package com.talretia.zs.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.pro.framework.util.PreferencesUtils;
import com.talretia.data.model.msg.MessageBean;
import com.talretia.zs.R;
import com.talretia.zs.TestApi;
import com.talretia.zs.ui.detail.GameDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void openingAMessageJumpsAndMarksItReadAndComingBackAfterLoadMoreRepeatsNothing() {
        TestApi.server();
        TestApi.login("13800009041");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity msg = controller.get();
        // This is the adapter's live list, so the awaits below watch it grow in place.
        List<MessageBean> data = msg.getMAdapter().getData();
        TestApi.await(() -> data.size() == 10);
        msg.onLoadMore();
        TestApi.await(() -> data.size() == 12);
        controller.pause().resume();
        TestApi.await(() -> true);
        Set<String> ids = new HashSet<>();
        // The set's add returns false on a msg_id seen a second time, failing at the first repeat.
        for (MessageBean m : msg.getMAdapter().getData()) assertTrue(ids.add(m.getMsg_id()));

        RecyclerView list = msg.findViewById(R.id.can_content_view);
        MessageBean first = msg.getMAdapter().getData().get(0);
        assertFalse(first.isOpen());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GameDetailActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
        // Quoting the id keeps an id such as "1" from matching inside "10".
        TestApi.await(() -> PreferencesUtils.getStringPreferences("msgOpenTag", "").contains("\"" + first.getMsg_id() + "\""));
        controller.pause().resume();
        TestApi.await(() -> msg.getMAdapter().getData().get(0).isOpen());
    }
}
