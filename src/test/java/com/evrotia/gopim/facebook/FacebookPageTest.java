package com.evrotia.gopim.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.f;
import com.evrotia.gopim.R;
import com.evrotia.gopim.contacts.ContactDetailActivity;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.social.SocialResource;
import com.evrotia.gopim.social.SocialResourceDb;
import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.DataTestApp;
import com.social.client.FacebookClient;
import com.social.graph.GraphStandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A contact's Facebook page against the Graph stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class FacebookPageTest {
    private GraphStandInServer server;
    private int annId;
    private int bobId;

    @Before
    public void setUp() throws Exception {
        reset(FacebookClient.class, "instance");
        reset(SocialResourceDb.class, "instance");
        reset(SocialResourceDb.class, "database");
        server = new GraphStandInServer().start(0);
        System.setProperty(FacebookClient.URL_PROPERTY, server.getBaseUrl());
        String annPic = server.addImage("ann.png", png(0xff3366));
        server.addUser(new JSONObject().put("id", "100").put("name", "Me Tester"));
        server.addUser(new JSONObject().put("id", "200").put("name", "Ann Lee").put("pic_square", annPic)
                .put("gender", "female").put("bio", "Hiker").put("birthday", "01/02/1990")
                .put("hometown", new JSONObject().put("name", "Lyon"))
                .put("education", new JSONArray().put(new JSONObject().put("school", new JSONObject().put("name", "INSA"))))
                .put("updated_time", "2012-05-01T10:00:00+0000"));
        server.addUser(new JSONObject().put("id", "300").put("name", "Bob Stone")
                .put("pic_square", server.addImage("bob.png", png(0x33aa66))));
        server.setMe("100");
        server.addFriend("100", "200");
        server.addFriend("100", "300");
        server.addPost("200", new JSONObject().put("id", "200_9").put("type", "status")
                .put("status_type", "approved_friend").put("created_time", "2012-05-02T08:00:00+0000"));
        server.addPost("200", new JSONObject().put("id", "200_1").put("type", "status").put("message", "Hello wall")
                .put("from", new JSONObject().put("id", "200").put("name", "Ann Lee"))
                .put("created_time", "2012-05-03T09:00:00+0000"));
        server.addComment("200_1", new JSONObject().put("id", "200_1_1").put("message", "Nice")
                .put("from", new JSONObject().put("id", "300").put("name", "Bob Stone"))
                .put("created_time", "2012-05-03T09:30:00+0000"));
        server.addAlbum("200", new JSONObject().put("id", "a1").put("name", "Trip").put("cover_photo", "p1"));
        for (int i = 1; i <= 2; i++) {
            String url = server.addImage("p" + i + ".png", png(0x2255aa * i));
            server.addPhoto("a1", new JSONObject().put("id", "p" + i).put("picture", url).put("source", url));
        }
        ContactsTestProvider.register();
        annId = (int) ContactsTestProvider.addContact("Ann Lee", "5551234");
        bobId = (int) ContactsTestProvider.addContact("Bob Stone", "5555678");
        ContactDataManager.getInstance().reload();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The stand-in login the tips bar runs, then the session saved as LoginListener does. */
    private void logIn() throws Exception {
        final Bundle[] got = new Bundle[1];
        f.Code().Code((Activity) null, f.Code, -1, new com.a.a.d() {
            public void Code(Bundle values) { got[0] = values; }
            public void Code(com.a.a.e error) { }
            public void Code(com.a.a.a error) { }
            public void Code() { }
        });
        await("login", new Callable<Boolean>() {
            public Boolean call() { return got[0] != null; }
        });
        f.Code(RuntimeEnvironment.getApplication());
    }

    private GOPimFacebookMainActivity openPage(String facebookId, int contactId) {
        ContactData contact = ContactDataManager.getInstance().getContactById(contactId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GOPimFacebookMainActivity.class);
        intent.putExtra("facebook_id", facebookId);
        intent.putExtra("contact_info", contact);
        return Robolectric.buildActivity(GOPimFacebookMainActivity.class, intent).setup().get();
    }

    /** The page as the app opens it: the Facebook row of the contact's details. */
    private GOPimFacebookMainActivity openFromDetails(int contactId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
        intent.putExtra("CONTACT_ID", contactId);
        Activity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        ListView other = (ListView) detail.findViewById(R.id.detail_other_list);
        int pos = other.getAdapter().getCount() - 1;
        other.performItemClick(other.getAdapter().getView(pos, null, other), pos, pos);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(GOPimFacebookMainActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(GOPimFacebookMainActivity.class, open).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String boundId(int contactId) {
        ArrayList list = SocialResourceDb.getInstance().getResourcesByContact(contactId);
        return list == null || list.isEmpty() ? null : ((SocialResource) list.get(0)).resourceId;
    }

    @Test
    public void notLoggedInLogsInFromTipsBarAndBindsContactsByName() throws Exception {
        final GOPimFacebookMainActivity a = openPage(null, annId);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tips_tab).getVisibility());
        assertEquals(a.getString(R.string.facebook_no_login), text(a.getWindow().getDecorView(), R.id.tips));

        a.findViewById(R.id.operation_tab).performClick();
        await("contact bound and friends synced", new Callable<Boolean>() {
            public Boolean call() { return a.viewPager != null && boundId(bobId) != null; }
        });
        // the contact whose page is open is bound by its name, the other contact by the friend sync
        assertEquals("200", a.facebookId);
        assertEquals("200", boundId(annId));
        assertEquals("300", boundId(bobId));
        assertEquals(1, SocialResourceDb.getInstance().getResourcesByContact(annId).size());
        assertEquals(View.GONE, a.findViewById(R.id.tips_tab).getVisibility());
        // the session is kept
        reset(FacebookClient.class, "instance");
        assertTrue(FacebookClient.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loggedInPageShowsWallProfileAlbumsAndPhotos() throws Exception {
        logIn();
        SocialResourceDb.getInstance().addResource(annId, "200", "Ann Lee", 1);
        final GOPimFacebookMainActivity a = openFromDetails(annId);
        assertEquals("200", a.facebookId);
        assertEquals("Ann Lee", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tips_tab).getVisibility());
        final FacebookPagerAdapter pages = (FacebookPagerAdapter) a.viewPager.getAdapter();
        final WallFragment wall = (WallFragment) pages.getFragment(a.viewPager, 0);
        final FacebookInfoFragment info = (FacebookInfoFragment) pages.getFragment(a.viewPager, 1);
        final AlbumListFragment albums = (AlbumListFragment) pages.getFragment(a.viewPager, 2);
        await("pages loaded", new Callable<Boolean>() {
            public Boolean call() {
                return wall.wallItems != null && albums.albums != null && info.scrollView.getVisibility() == View.VISIBLE;
            }
        });
        // wall: the friendship notice is skipped
        assertEquals(1, wall.wallItems.size());
        FacebookPost post = (FacebookPost) wall.wallItems.get(0);
        assertEquals("Hello wall", post.getMessage());
        assertEquals("1", post.getCommentCount());
        // profile
        assertEquals("Ann Lee", text(info.rootView, R.id.username));
        assertEquals("Lyon", text(info.rootView.findViewById(R.id.hometown), R.id.description));
        assertEquals("INSA", text(info.rootView.findViewById(R.id.education), R.id.description));
        // albums -> the album's photos -> one photo full screen
        assertEquals(1, albums.albums.size());
        assertEquals(a.getString(R.string.facebook_photo_num, 2), text(albums.albumList.getAdapter().getView(0, null, albums.albumList), R.id.facebook_photo_size));
        albums.albumList.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        final FacebookPhotoAlbumActivity grid = Robolectric.buildActivity(FacebookPhotoAlbumActivity.class, open).setup().get();
        await("photos", new Callable<Boolean>() {
            public Boolean call() { return grid.gridView.getAdapter().getCount() == 2; }
        });
        assertEquals(View.VISIBLE, grid.gridView.getVisibility());
        grid.onItemClick(grid.gridView, null, 1, 1);
        Intent view = shadowOf(grid).getNextStartedActivity();
        final FacebookViewPhotoActivity viewer = Robolectric.buildActivity(FacebookViewPhotoActivity.class, view).setup().get();
        assertEquals("p2", viewer.photos.get(1).getId());
        final com.evrotia.gopim.widget.PorterDuffView page = (com.evrotia.gopim.widget.PorterDuffView) viewer.views.get(1);
        final android.graphics.drawable.Drawable placeholder = page.getDrawable();
        await("photo downloaded", new Callable<Boolean>() {
            public Boolean call() { return page.getDrawable() != placeholder; }
        });
    }

    @Test
    public void commentPostedAndCountGoesBackToWall() throws Exception {
        logIn();
        final GOPimFacebookMainActivity a = openPage("200", annId);
        final FacebookPagerAdapter pages = (FacebookPagerAdapter) a.viewPager.getAdapter();
        final WallFragment wall = (WallFragment) pages.getFragment(a.viewPager, 0);
        await("wall", new Callable<Boolean>() {
            public Boolean call() { return wall.wallItems != null; }
        });
        wall.wallList.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        final GOPimFacebookCommentActivity c = Robolectric.buildActivity(GOPimFacebookCommentActivity.class, open).setup().get();
        await("comments", new Callable<Boolean>() {
            public Boolean call() { return c.comments.size() == 1; }
        });
        assertEquals("Nice", c.comments.get(0).getMessage());

        c.commentEdit.setText("Great trip");
        c.findViewById(R.id.commit).performClick();
        await("comment posted", new Callable<Boolean>() {
            public Boolean call() { return c.comments.size() == 2; }
        });
        assertEquals("Great trip", server.getComments("200_1").get(1).getString("message"));
        assertEquals("Me Tester", c.comments.get(1).getFromName());
        Intent result = shadowOf(c).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("2", result.getStringExtra("count"));

        shadowOf(a).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("2", ((FacebookPost) wall.wallItems.get(0)).getCommentCount());
        // the fragment's result leaves the page's friend id alone
        assertEquals("200", a.facebookId);
    }

    @Test
    public void bindFriendByHandWithTypeAheadAndCopyAvatarToContact() throws Exception {
        logIn();
        SocialResourceDb.getInstance().addResource(annId, "200", "Ann Lee", 1);
        final GOPimFacebookMainActivity a = openPage("200", annId);
        final FacebookPagerAdapter pages = (FacebookPagerAdapter) a.viewPager.getAdapter();
        final WallFragment wall = (WallFragment) pages.getFragment(a.viewPager, 0);
        final AlbumListFragment albums = (AlbumListFragment) pages.getFragment(a.viewPager, 2);
        await("pages loaded", new Callable<Boolean>() {
            public Boolean call() { return wall.wallItems != null && albums.albums != null; }
        });
        // settings popup: select friend
        a.findViewById(R.id.facebook_setting).performClick();
        a.popupMenu.findViewById(R.id.facebook_select_friend).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        final FacebookWallSearchActivity s = Robolectric.buildActivity(FacebookWallSearchActivity.class, open).setup().get();
        await("friends", new Callable<Boolean>() {
            public Boolean call() { return s.friends.size() == 2; }
        });
        assertEquals(a.getString(R.string.facebook_search_text_head) + 2 + a.getString(R.string.facebook_search_text_end),
                ((TextView) s.findViewById(R.id.facebook_search)).getHint().toString());
        ((TextView) s.findViewById(R.id.facebook_search)).setText("bob");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, s.listView.getAdapter().getCount());
        s.onItemClick(s.listView, null, 0, 0);
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("300", a.facebookId);
        assertEquals("300", boundId(annId));
        // the pages reload for the new friend
        await("wall of the new friend", new Callable<Boolean>() {
            public Boolean call() { return wall.wallList.getVisibility() == View.VISIBLE; }
        });
        assertEquals(0, wall.wallItems.size());

        // settings popup: photo sync copies the friend's avatar into the contact's photo
        a.findViewById(R.id.facebook_setting).performClick();
        a.popupMenu.findViewById(R.id.facebook_photosync).performClick();
        final Context ctx = RuntimeEnvironment.getApplication();
        await("photo saved", new Callable<Boolean>() {
            public Boolean call() {
                Cursor cur = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
                        ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.RAW_CONTACT_ID + "=?",
                        new String[] { ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, String.valueOf(annId) }, null);
                try {
                    return cur.moveToFirst() && cur.getBlob(0) != null && cur.getBlob(0).length > 0;
                } finally {
                    cur.close();
                }
            }
        });
    }
}
