/*
 * Runs the networked jobs against a local VendorServer. Before each test, AuthAsync.URL and
 * IPAsync.url are pointed at the server and the context comes from Device.online(), whose licence
 * check is refused once initialize reaches the server. Background tasks answer through callbacks,
 * and Device.await idles the main looper until a callback has set its value. initializeOffline
 * initialises with the network removed and then restores it, so no licence answer is stored and
 * the later requests still reach the server.
 */
package cn.org.obsavio.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.org.obsavio.sdk.auth.AuthActivity;
import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.behavior.BehaviorRecordAsync;
import cn.org.obsavio.sdk.codeimage.control.ContentUpdateAsync;
import cn.org.obsavio.sdk.codeimage.control.EncodeAsync;
import cn.org.obsavio.sdk.codeimage.control.SafetyDetectionAsync;
import cn.org.obsavio.sdk.codeimage.model.BehaviorRecordInfo;
import cn.org.obsavio.sdk.codeimage.model.ContentUpdateRequest;
import cn.org.obsavio.sdk.codeimage.model.GenerateRequest;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.codeimage.model.ResultInfo;
import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionRequest;
import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionResult;
import cn.org.obsavio.sdk.scan.core.PlanarYUVLuminanceSource;
import cn.org.obsavio.sdk.scan.decode.MyScanActivity;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

/** The library's online jobs against the vendor server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {
	private VendorServer server;
	private Context context;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port. The static URL fields are reassigned before
		// every test, since they outlive each one.
		server = new VendorServer(0);
		AuthAsync.URL = server.url();
		IPAsync.url = server.ipUrl();
		context = Device.online();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void licenceRefusalIsSeenByEveryEntryPoint() throws Exception {
		IDcodeSDKInitializer.initialize(context);
		// Waits for two answers: the licence check must have failed and the address lookup must
		// have stored a non-empty IP.
		Device.await(() -> !SDKConfig.isAuthSuccess(context) && !SDKConfig.getNetIP(context).isEmpty());
		assertFalse(SDKConfig.isAuth);
		assertEquals("127.0.0.1", SDKConfig.getNetIP(context));

		// The starting 1x1 bitmap separates "callback never called" from the null that a refused
		// encode delivers.
		AtomicReference<Bitmap> image = new AtomicReference<Bitmap>(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		new SdkEncode(context, image::set).encodeImage("text", 200, 200, 1, false, "UTF-8");
		assertNull(image.get());
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

		try {
			// image.get() is null here; the licence check throws AuthException without the image
			// being decoded.
			new SDKImageDecode(context).decodeImage(image.get());
			fail("SDKImageDecode decoded without a licence");
		} catch (AuthException expected) {
		}
		try {
			SdkDecode.decodeQrcode(context, new PlanarYUVLuminanceSource(new byte[4], 2, 2, 0, 0, 2, 2, false), "UTF-8");
			fail("SdkDecode decoded without a licence");
		} catch (AuthException expected) {
		}
		// The verdict starts non-null, so finding null afterwards shows that the refused SDKFilter
		// called back with null.
		AtomicReference<FilterResult> verdict = new AtomicReference<FilterResult>(new FilterResult(true, 0, "", "", ""));
		new SDKFilter(context, verdict::set).wordsFilter("text");
		assertNull(verdict.get());
		AtomicReference<GenerateResultInfo> generated = new AtomicReference<GenerateResultInfo>();
		CreateCodeImage create = new CreateCodeImage(context);
		create.setiEncodeResult(generated::set);
		create.encode("text", 200, 200, 1, false, "UTF-8", 1);
		assertEquals("授权失败", generated.get().getResultInfo());
		// With null points, camera and callback, the preview decoder only shows the refusal toast.
		SDKManager.getInstance().startOptimizePreviewDecode(context, "UTF-8", false, null, null, null, null);
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

		// The scan activity finishes by itself once the refusal is seen; AuthActivity is already
		// finishing when setup returns.
		Activity scan = Robolectric.buildActivity(MyScanActivity.class).setup().get();
		Device.await(scan::isFinishing);
		assertTrue(Robolectric.buildActivity(AuthActivity.class).setup().get().isFinishing());
	}

	/** Initialised while offline, then online again: no licence answer is stored. */
	private void initializeOffline() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// The original NetworkInfo is kept and put back afterwards, so later requests find a
		// connection again.
		shadowOf(manager).setActiveNetworkInfo(null);
		IDcodeSDKInitializer.initialize(context);
		shadowOf(manager).setActiveNetworkInfo(network);
	}

	@Test
	public void sdkFilterSendsAddressesToTheServerCheck() throws Exception {
		// An address in the text makes SDKFilter consult the server, so the verdict arrives later
		// through the callback with getHaveWords 2.
		initializeOffline();
		AtomicReference<FilterResult> verdict = new AtomicReference<FilterResult>();
		new SDKFilter(context, verdict::set).wordsFilter("http://blocked.example/page");
		Device.await(() -> verdict.get() != null);
		assertEquals(2, verdict.get().getHaveWords());
		assertEquals("该内容为非法网站。", verdict.get().getResultMessage());
	}

	@Test
	public void safetyDetectionAnswersFromTheContent() throws Exception {
		// The server's site types: 2 for the blocked address, 1 with masked content for a listed
		// word, and 0 for an allowed address.
		assertEquals(2, detect("http://blocked.example/page").getSiteType());
		SafetyDetectionResult words = detect("买毒品");
		assertEquals(10301, words.getResult());
		assertEquals(1, words.getSiteType());
		assertEquals("买**", words.getCodeContent());
		assertEquals(0, detect("http://fine.example/").getSiteType());
	}

	private SafetyDetectionResult detect(String text) throws Exception {
		SafetyDetectionRequest request = new SafetyDetectionRequest();
		request.setCodeContent(text);
		AtomicReference<SafetyDetectionResult> answer = new AtomicReference<SafetyDetectionResult>();
		// The job runs off the main thread, so the answer is read only after Device.await has
		// idled the looper until the callback sets it.
		SafetyDetectionAsync async = new SafetyDetectionAsync(context);
		async.setiSafetyDetection(answer::set);
		async.execute(request);
		Device.await(() -> answer.get() != null);
		return answer.get();
	}

	@Test
	public void contentUpdateAppliesTheWordChanges() throws Exception {
		IDcodeSDKInitializer.initialize(context);
		ContentUpdateRequest request = new ContentUpdateRequest();
		// Starting from version 0, the server's reply adds 办证 and 欺诈 and removes 诈骗 and 枪支 from
		// the CensorWords.txt that initialize wrote. The stored ThesaurusVersion becomes the
		// server's value.
		request.setThesaurusVersion(0);
		AtomicReference<GenerateResultInfo> answer = new AtomicReference<GenerateResultInfo>();
		ContentUpdateAsync async = new ContentUpdateAsync(context);
		async.setiEncodeResult(answer::set);
		async.execute(request);
		Device.await(() -> answer.get() != null);

		assertEquals(1, answer.get().getResult());
		List<String> words = Files.readAllLines(new File(context.getFilesDir(), "CensorWords.txt").toPath());
		assertTrue(words.contains("办证"));
		assertTrue(words.contains("欺诈"));
		assertFalse(words.contains("诈骗"));
		assertFalse(words.contains("枪支"));
		assertEquals(VendorServer.THESAURUS_VERSION,
				context.getSharedPreferences("SafetyDetection", 0).getLong("ThesaurusVersion", 0));
	}

	@Test
	public void behaviorRecordsAreSentOnEveryTenth() throws Exception {
		AtomicReference<ResultInfo> answer = new AtomicReference<ResultInfo>();
		// Records are queued and sent together: calls 1 to 9 answer -1, the tenth answers 1, and
		// afterwards the server holds all ten in order. The last one carries its content and the
		// package name.
		for (int i = 1; i <= 10; i++) {
			BehaviorRecordInfo info = new BehaviorRecordInfo();
			info.setContent("code " + i);
			// Clearing the answer before each call makes Device.await wait for this call's
			// callback rather than the previous one.
			answer.set(null);
			BehaviorRecordAsync async = new BehaviorRecordAsync(context, Utils.setBehaviorRecordInfo(context, info));
			async.setiBehaviorRecord(answer::set);
			async.execute();
			Device.await(() -> answer.get() != null);
			assertEquals(i == 10 ? 1 : -1, answer.get().getResult());
		}
		List<JsonObject> records = server.records();
		assertEquals(10, records.size());
		assertEquals("code 10", records.get(9).get("content").getAsString());
		assertEquals(context.getPackageName(), records.get(9).get("packageName").getAsString());

		// five days after the last sending, the next record goes at once
		context.getSharedPreferences("BehaviorRecord", 0).edit().putLong("EndTime", 1).commit();
		answer.set(null);
		BehaviorRecordAsync late = new BehaviorRecordAsync(context, new BehaviorRecordInfo());
		late.setiBehaviorRecord(answer::set);
		late.execute();
		Device.await(() -> answer.get() != null);
		assertEquals(1, answer.get().getResult());
		assertEquals(11, server.records().size());
	}

	@Test
	public void generationRecordsCarryEachCallsVerdictWhenAsked() throws Exception {
		initializeOffline();
		// BehaviorRecordRequest in these preferences holds the queued records, and it reads as
		// empty once they have been sent.
		SharedPreferences queue = context.getSharedPreferences("BehaviorRecord", 0);
		CreateCodeImage create = new CreateCodeImage(context);
		create.setiEncodeResult(info -> {});
		for (String text : new String[] { "买毒品", "clean" }) {
			// Resetting EndTime before each encode sends each call's record on its own. Records 0
			// and 1 therefore carry the two verdicts: 1 for the listed word and 0 for clean text.
			queue.edit().putLong("EndTime", 1).commit();
			create.encode(text, 200, 200, 1, true, "UTF-8", 0);
			Device.await(() -> "".equals(queue.getString("BehaviorRecordRequest", null)));
		}
		assertEquals(1, server.records().get(0).get("isHaveWords").getAsInt());
		assertEquals(0, server.records().get(1).get("isHaveWords").getAsInt());
		// isRecordUpload 1: no record is kept
		CreateCodeImage2 noRecord = new CreateCodeImage2(context);
		noRecord.setiEncodeResult(info -> {});
		// With last argument 1, CreateCodeImage2 leaves the queue empty, showing no record was
		// added.
		noRecord.encode("clean", 200, 200, 1, false, "UTF-8", 1);
		assertEquals("", queue.getString("BehaviorRecordRequest", null));
	}

	@Test
	public void unreadableRepliesEndInFailure() throws Exception {
		// The server answers every path with HTTP 200 and the two-byte body "{}", an empty JSON
		// object.
		HttpServer unreadable = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		unreadable.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		unreadable.start();
		try {
			AuthAsync.URL = "http://127.0.0.1:" + unreadable.getAddress().getPort() + "/";
			// For this reply, safety detection answers -1, generation gives the failure message
			// and content update gives result 0.
			assertEquals(-1, detect("text").getResult());
			AtomicReference<GenerateResultInfo> answer = new AtomicReference<GenerateResultInfo>();
			EncodeAsync encode = new EncodeAsync(context);
			encode.setiEncodeResult(answer::set);
			encode.execute(new GenerateRequest());
			Device.await(() -> answer.get() != null);
			assertEquals("生成失败", answer.get().getResultInfo());
			answer.set(null);
			ContentUpdateAsync update = new ContentUpdateAsync(context);
			update.setiEncodeResult(answer::set);
			update.execute(new ContentUpdateRequest());
			Device.await(() -> answer.get() != null);
			assertEquals(0, answer.get().getResult());
		} finally {
			unreadable.stop(0);
		}
	}

	@Test
	public void serverCodeImagesEndInTheServersFailure() throws Exception {
		// The VendorServer refuses server-side code images, so EncodeAsync ends with the failure
		// message and no image bytes.
		GenerateRequest request = new GenerateRequest();
		request.setGenerateContent("text");
		AtomicReference<GenerateResultInfo> answer = new AtomicReference<GenerateResultInfo>();
		EncodeAsync async = new EncodeAsync(context);
		async.setiEncodeResult(answer::set);
		async.execute(request);
		Device.await(() -> answer.get() != null);
		assertEquals("生成失败", answer.get().getResultInfo());
		assertNull(answer.get().getImgByte());
	}
}
