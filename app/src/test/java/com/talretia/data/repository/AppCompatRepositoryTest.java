/*
 * Robolectric tests that send requests through AppCompatRepository to the test server from
 * TestApi. Replies come back through a presenter whose view and success hook store the error text
 * or the parsed response in fields, and the tests wait until one of the two is set. The first test
 * checks a parsed GET reply and the fields received for a POST. The second test checks that a
 * reply which does not parse into the given class reaches loadDataFail.
 */
package com.talretia.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.talretia.data.base.mvp.BasePresenter;
import com.talretia.data.base.mvp.BaseView;
import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.common.CommonBean;
import com.talretia.data.model.game.GameDetailsResponse;
import com.talretia.server.ApiServer;
import com.talretia.zs.TestApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppCompatRepositoryTest {

    private ApiServer server;
    private BaseApiResponse<?> response;
    private String failure;

    /**
     * Records whichever outcome arrives first, so each assertion can tell success from failure.
     */
    private final BasePresenter<BaseView> presenter = new BasePresenter<BaseView>(new BaseView() {
        @Override
        public void loadDataFail(String errorInfo, Object obj) {
            failure = errorInfo;
        }
    }) {
        @Override
        public void onLoadDataSuccess(InterfaceConfig.HttpHelperTag tag, BaseApiResponse res) {
            response = res;
        }
    };

    @Before
    public void setUp() {
        server = TestApi.server();
    }

    @Test
    public void getAndPostCarryCommonParamsAndSignAndParseTheReply() {
        Map<String, String> query = new HashMap<>();
        query.put("app_id", "101");
        new AppCompatRepository().doGetRequestData(query, InterfaceConfig.HttpHelperTag.Http_Tag_Home_Game_Detail,
                GameDetailsResponse.class, presenter);
        // The reply arrives asynchronously, so the test waits until one of the two fields is set.
        TestApi.await(() -> response != null || failure != null);
        assertEquals(null, failure);
        assertEquals("星火传奇", ((GameDetailsResponse) response).getData().getApp_name());

        // Cleared so that the second wait is ended by the POST reply, not by the GET reply.
        response = null;
        Map<String, String> form = new HashMap<>();
        form.put("desc", "下载 很慢");
        // An empty value is still sent, and it must be present among the received fields.
        form.put("imgs", "");
        form.put("contact", "qq 123");
        new AppCompatRepository().doPostRequestData(form, InterfaceConfig.HttpHelperTag.Http_Tag_System_Feedback,
                BaseApiResponse.class, presenter);
        TestApi.await(() -> response != null || failure != null);
        assertEquals(null, failure);
        assertEquals(200, response.getCode());
        // The caller's map now holds the common parameters and the sign the code computed: all arrived.
        List<Map<String, String>> posted = server.posted("system/feedback");
        Map<String, String> received = posted.get(posted.size() - 1);
        assertEquals(form, received);
        // Each common key and the sign must be among the fields the server received.
        for (String key : new String[]{"APP_VERSION", "APP_GID", "APP_UID", "APP_PHONE_MODEL", "APP_PHONE_SYSTEM",
                "APP_PHONE_CHANNEL", "APP_OS_TYPE", "APP_DEVICE_TYPE", "APP_SHUMEI_DEVICE", "sign"}) {
            assertTrue(key, received.containsKey(key));
        }
    }

    @Test
    public void replyWhoseDataDoesNotParseReachesLoadDataFailWithItsMessage() {
        Map<String, String> query = new HashMap<>();
        query.put("app_id", "101");
        // The detail's data is an object; CommonBean expects a list.
        new AppCompatRepository().doGetRequestData(query, InterfaceConfig.HttpHelperTag.Http_Tag_Home_Game_Detail,
                CommonBean.class, presenter);
        TestApi.await(() -> response != null || failure != null);
        // No success callback may fire when parsing fails.
        assertEquals(null, response);
        // The exact error text passed to loadDataFail is checked.
        assertEquals("成功", failure);
    }
}
