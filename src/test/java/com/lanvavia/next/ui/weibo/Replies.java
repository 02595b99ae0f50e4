package com.lanvavia.next.ui.weibo;

import com.lanvavia.next.MyApp;
import com.lanvavia.next.host.Host;
import com.lanvavia.next.model.StageInfo;
import com.lanvavia.next.net.BaseResponse;
import com.lanvavia.next.net.ResponseHandler;
import com.lanvavia.next.net.RestClient;
import com.lanvavia.next.net.api.StageList;
import com.lanvavia.next.view.DRecyclerView;
import com.loopj.android.http.RequestParams;

import android.support.v4.widget.SwipeRefreshLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The stand-in's replies read through the app's own RestClient into the app's models, and test pictures. */
public final class Replies {
    private Replies() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseResponse> T post(String url, RequestParams params) {
        final Object[] reply = {null};
        final boolean[] done = {false};
        RestClient.post(url, params, new ResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, Object response) {
                reply[0] = response;
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String raw, Object response) {
                done[0] = true;
            }
        });
        Host.waitUntil(() -> done[0], 5000);
        return (T) reply[0];
    }

    /** The stills of a movie as the viewer gets them, newest first, each with its posts. */
    public static List<StageInfo> stages(int movieId, int viewer) {
        StageList.Response reply = post(StageList.URL, new RequestParams("movie_id", movieId, "user_id", viewer));
        return reply.models;
    }

    /** Some screen to start others from with WeiboHelper, as its callers do. */
    public static WeiboHelper helper() {
        return new WeiboHelper(Robolectric.buildActivity(MarkCommentPhotoPreviewActivity.class).setup().get());
    }

    /** A real PNG of one colour in the app's cache dir, as a picked picture is. */
    public static String picture(String name, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(MyApp.getInstance().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /** Runs the steps with the network down: every request goes to a closed port. */
    public static void offline(Runnable steps) throws IOException {
        String port = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A pull to refresh as the gesture ends: the spinner shows and the list's listener runs. */
    public static void pull(DRecyclerView list) {
        list.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list, "mListener").onRefresh();
    }
}
