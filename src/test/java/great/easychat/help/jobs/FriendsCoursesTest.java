// Jobs 8 to 12 of issue 7, run from the app's start: the courses tab, the help videos and the player,
// the friends tab's picture and video posts.
package great.easychat.help.jobs;

import static great.easychat.help.jobs.MainTabsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import great.easychat.help.Server;
import great.easychat.help.VideoActivity;
import great.easychat.help.activity.DetailClassActivity;
import great.easychat.help.activity.MainNewActivity;
import great.easychat.help.activity.VideoPlayerActivity;
import great.easychat.help.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class FriendsCoursesTest {

    private Device d;

    @Before
    public void setUp() {
        Server.start();
        d = new Device();
    }

    @Test
    public void coursesGroupAndOpenHelpVideosPlayPauseAndClose() throws Exception {
        login(d, "13800000002", "654321");
        d.exec("tap ivClose");
        d.exec("tap 课程");
        d.exec("wait 3000");
        String screen = d.exec("screen");
        assertTrue(screen, screen.contains("\"恋爱入门\""));
        d.exec("tap 聊天开场30招");
        assertTrue(d.current() instanceof DetailClassActivity);
        assertEquals("聊天开场30招", d.current().getIntent().getStringExtra("class"));
        d.exec("back");
        d.exec("wait 500");
        d.exec("tap 如何使用话术搜索");
        assertTrue(d.current() instanceof VideoPlayerActivity);
        screen = d.exec("screen");
        assertTrue(screen, screen.contains("▶ http://cdn.app.example/video/help_search.mp4"));
        d.exec("tap videoVideo");
        screen = d.exec("screen");
        assertTrue(screen, screen.contains("❚❚ ") && screen.contains("ivPlay"));
        d.exec("tap ivPlay");
        assertTrue(d.exec("screen").contains("▶ "));
        d.exec("tap ivBack");
        assertTrue(d.current() instanceof MainNewActivity);
        d.exec("tap tvMore");
        d.exec("wait 1500");
        assertTrue(d.current() instanceof VideoActivity);
        d.exec("tap 约会邀约的三个时机");
        assertEquals("http://cdn.app.example/video/invite_timing.mp4", d.current().getIntent().getStringExtra("url"));
        d.exec("back");
        d.exec("back");
    }
}
