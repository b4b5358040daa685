package com.android.naveco.ui.dynamic;

import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.type;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.Steps.fetch;
import static com.android.naveco.ui.Steps.grant;
import static com.android.naveco.ui.Steps.mine;
import static com.android.naveco.ui.Steps.pick;
import static com.android.naveco.ui.Steps.picture;
import static com.android.naveco.ui.Steps.registered;
import static com.android.naveco.ui.Steps.row;
import static com.android.naveco.ui.Steps.shownRows;
import static com.android.naveco.ui.Steps.text;
import static com.android.naveco.ui.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.Steps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publishing a dynamic with photos, and my dynamics. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Test
    public void publishRefusesEmptyTextThenUploadsEachPhotoOnceAndPosts() throws Exception {
        login("13800000001", "sale123456");
        grant(Steps.PHOTO_PERMISSIONS);
        PublishDynamicActivity a = launch(PublishDynamicActivity.class);

        a.findViewById(R.id.toCommit).performClick();
        waitFor("the refusal", () -> "请为动态填写内容".equals(toast()));

        RecyclerView grid = a.findViewById(R.id.recyclePictures);
        assertEquals(1, shownRows(grid));
        row(grid, 0).performClick();
        pick(a, picture("truck", 0xFF2F80ED), picture("cargo", 0xFFEB5757));
        waitFor("the picked photos and the add cell", () -> shownRows(grid) == 3);

        type(a, R.id.et_content, "新到一批轻卡，欢迎来店试驾");
        a.findViewById(R.id.tvUpdateTop).performClick();
        assertEquals("设为置顶状态", text(a, R.id.tvUpdateTop));
        a.findViewById(R.id.toCommit).performClick();
        waitFor("the post", () -> mine("Dynamics", "u3162").size() == 1);
        waitFor("the screen to close", a::isFinishing);
        assertEquals("动态已发布", toast());

        JsonObject d = mine("Dynamics", "u3162").get(0).getAsJsonObject();
        assertEquals("新到一批轻卡，欢迎来店试驾", Store.s(d, "DynamicContent"));
        assertEquals(0, Store.i(d, "IsTop"));
        JsonArray pics = d.getAsJsonArray("PicList");
        assertEquals(2, pics.size());
        String path = Store.s(pics.get(0).getAsJsonObject(), "Path");
        assertTrue(path, path.startsWith(com.android.naveco.BuildConfig.SERVER_URL + "files/"));
        assertTrue(fetch(path).length() > 0);

        // My dynamics: the screen as it stands.
        Intent my = registered(new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class));
        assertTrue(texts(launch(MyDynamicActivity.class, my).getWindow().getDecorView()).contains("我的动态"));
    }
}
