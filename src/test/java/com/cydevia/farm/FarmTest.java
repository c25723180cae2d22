/*
 * Robolectric tests that open the farm screens, wait for their content to load, then check what
 * they show and which screen a tap starts. A @Before hook registers the base video with the media
 * player shadow so playback can prepare. The base() helper starts the base page and waits for its
 * three pictures before any test taps it. Tests change the network per case, either through the
 * ConnectivityManager shadow or by pointing http.proxyPort at a closed port; the property is
 * restored in a finally block so the retry and later tests can connect again.
 */
package com.cydevia.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.ActivityPacActivity;
import com.cydevia.activity.EnterFarmActivity;
import com.cydevia.activity.FarmbaseActivity;
import com.cydevia.activity.GroupPurchaseActivity;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.farmvedio.FullVideoActivity;
import com.cydevia.widget.SelfDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;

/** The farm pages: base introduction with its video, past group purchases, farm videos, promotion packages. */
public class FarmTest extends ShopTestBase {

	/**
	 * Robolectric's media player shadow prepares only data sources registered in advance. This
	 * gives the base video a 60000 ms duration and a 0 ms preparation delay, and it runs before
	 * every test.
	 */
	@Before
	public void knownVideo() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.farm.example/vedio/base1.mp4"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Returns -1 while no adapter is set, so a waitFor comparing against a positive count stays
	 * false instead of throwing a NullPointerException.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/**
	 * Starts the base page for baseId "1" and blocks until its picture list holds 3 rows. It then
	 * checks that the normal content view, not an error view, is the one showing.
	 */
	private static FarmbaseActivity base() {
		FarmbaseActivity base = start(new Intent(RuntimeEnvironment.getApplication(), FarmbaseActivity.class)
				.putExtra("baseId", "1"));
		waitFor(() -> rows(base.findViewById(R.id.farmbase_pics)) == 3);
		assertEquals(View.VISIBLE, base.findViewById(R.id.farmbase_normal).getVisibility());
		return base;
	}

	/**
	 * No Wi-Fi network is set here, so tapping play must first raise the mobile-data warning. The
	 * video stays GONE until the dialog's continue button is pressed.
	 */
	@Test
	public void farmBaseWarnsOnMobileDataThenPlaysAndGoesFullScreen() {
		FarmbaseActivity base = base();
		View video = base.findViewById(R.id.video);
		base.findViewById(R.id.play_btn).performClick();
		// This is the dialog shown most recently, which is the warning raised by the play tap.
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("流量提醒", ((TextView) warning.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(View.GONE, video.getVisibility());
		warning.findViewById(R.id.dialog_no).performClick(); // 继续使用
		assertEquals(View.VISIBLE, video.getVisibility());
		// the manifest's portrait, which Robolectric does not report back
		base.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((ViewGroup) video).getChildAt(2).performClick(); // the full-screen button
		// Takes the next activity the base page started, which must be the full-screen player.
		Intent full = nextStarted(base);
		assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
		// No looper time is idled between play and the full-screen tap, so the playback position
		// handed over is still 0.
		assertEquals(0, full.getIntExtra("position", -1));
	}

	@Test
	public void farmBasePlaysAtOnceOnWifi() {
		// The network must be Wi-Fi and connected before base() starts the page, because the check
		// is made when play is tapped.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		FarmbaseActivity base = base();
		base.findViewById(R.id.play_btn).performClick();
		assertEquals(View.VISIBLE, base.findViewById(R.id.video).getVisibility());
		// This also passes when no dialog exists at all, since instanceof on null is false.
		assertFalse(ShadowDialog.getLatestDialog() instanceof SelfDialog);
	}

	@Test
	public void groupPurchasesListPastGroups() {
		// setup() drives create, start and resume, so loading begins at once.
		GroupPurchaseActivity gp = Robolectric.buildActivity(GroupPurchaseActivity.class).setup().get();
		ListView list = gp.findViewById(R.id.listview);
		// The adapter count includes header views, so a count above the header count means at
		// least one real group row has arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Index getHeaderViewsCount() is the first data row after the headers.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("春节年货团", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("￥199", ((TextView) row.findViewById(R.id.price)).getText().toString());
		// Removing headers and footers from the adapter count leaves exactly the 2 past groups.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void groupPurchasesOfflineShowTheRetryViewAndRetryLoads() throws Exception {
		// Keeps the original proxy port so it can be put back before the retry.
		String port = System.getProperty("http.proxyPort");
		GroupPurchaseActivity gp;
		// Port 0 binds a free port. The socket closes when this block ends, so nothing listens on
		// the port that the proxy setting now names, and requests fail to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			gp = Robolectric.buildActivity(GroupPurchaseActivity.class).setup().get();
			// The first load must fail and show the no-network view while the bad proxy port is
			// still set.
			waitFor(() -> gp.findViewById(R.id.grouppurchase_nonet).getVisibility() == View.VISIBLE);
		} finally {
			// Restored in finally so a failed wait cannot leave later tests unable to connect.
			System.setProperty("http.proxyPort", port);
		}
		// The retry now runs with the restored port, so it is expected to load the list and show
		// the normal view.
		gp.findViewById(R.id.nonet_refresh).performClick();
		ListView list = gp.findViewById(R.id.listview);
		waitFor(() -> gp.findViewById(R.id.grouppurchase_normal).getVisibility() == View.VISIBLE && list.getAdapter() != null);
	}

	@Test
	public void enterFarmListsTheFarmVideos() {
		EnterFarmActivity farm = Robolectric.buildActivity(EnterFarmActivity.class).setup().get();
		RecyclerView videos = farm.findViewById(R.id.rv_vieo_list);
		waitFor(() -> videos.getAdapter() != null);
		// Exactly the 2 farm videos returned are listed.
		assertEquals(2, videos.getAdapter().getItemCount());
	}

	@Test
	public void activityPackagesListPromotionsAndOpenTheirDetails() {
		ActivityPacActivity act = Robolectric.buildActivity(ActivityPacActivity.class).setup().get();
		// Waits for the 2 promotion rows. The list is then looked up again because the lambda's
		// lookup is not kept.
		waitFor(() -> rows(act.findViewById(R.id.activitypac_list)) == 2);
		ListView list = act.findViewById(R.id.activitypac_list);
		// A click on row 1 (position 1, id 1) must open that package's details with package id
		// "105".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = nextStarted(act);
		assertEquals(PacDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("105", next.getStringExtra("packageid"));
	}
}
