/*
 * Checks offline sensitive-word screening. Setup starts from an app with no word file and shows
 * that IDcodeSDKInitializer.initialize installs it. The tests then edit or delete that file and
 * check several things: TextFilter masking, SDKFilter's FilterResult verdicts and optional toast,
 * FilterUtils' callback and toast, the need for initialisation, and InputCode.
 */
package cn.org.obsavio.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import cn.org.obsavio.sdk.codeimage.control.TextFilter;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.Result;
import cn.org.obsavio.sdk.scan.ioid.CodeParm;
import cn.org.obsavio.sdk.scan.ioid.InputCode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screening text offline: the word list, SDKFilter, FilterUtils and InputCode. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {
	private Context context;
	/**
	 * The word list file in the app's files directory, named by TextFilter.FILE_NAME; the tests
	 * write and delete it directly.
	 */
	private File words;

	@Before
	public void initialize() {
		context = Device.offline();
		words = new File(context.getFilesDir(), TextFilter.FILE_NAME);
		// Checking for absence first means the later existence check shows that initialize wrote
		// the file.
		assertFalse(TextFilter.isExists(context));
		IDcodeSDKInitializer.initialize(context);
	}

	@Test
	public void textFilterMasksTheInstalledWords() throws Exception {
		assertTrue(TextFilter.isExists(context));
		assertEquals(Arrays.asList(TextFilter.textStr), Files.readAllLines(words.toPath(), StandardCharsets.UTF_8));
		// Each listed word is replaced by one asterisk per character, so two two-character words
		// become "**" while the other characters stay.
		assertEquals("禁止**和**", TextFilter.stringFilter(context, "禁止赌博和毒品"));
		assertTrue(TextFilter.isStringFilter(context, "毒品"));
		assertFalse(TextFilter.isStringFilter(context, "clean"));
	}

	@Test
	public void textFilterReadsAChangedListOrFallsBackToTheBuiltInWords() throws Exception {
		// With the file holding only "spam", the filter follows the file: "spam" becomes four
		// asterisks and the built-in word is left unmasked.
		Files.write(words.toPath(), "spam\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("****/毒品", TextFilter.stringFilter(context, "spam/毒品"));
		assertTrue(words.delete());
		// Once the file is gone, getFilterText falls back to the textStr array, and masking
		// returns to the built-in words only.
		assertEquals(TextFilter.textStr.length, TextFilter.getFilterText(context).size());
		assertEquals("spam/**", TextFilter.stringFilter(context, "spam/毒品"));
	}

	@Test
	public void sdkFilterGivesTheVerdictAndMaskedText() {
		AtomicReference<FilterResult> verdict = new AtomicReference<FilterResult>();
		SDKFilter filter = new SDKFilter(context, verdict::set);
		// setTips is static, so it stays off except for the one call that checks the toast, and it
		// is switched off again before the test ends.
		SDKFilter.setTips(false);
		filter.wordsFilter("clean text");
		assertTrue(verdict.get().isFilterValidate());
		assertEquals(0, verdict.get().getHaveWords());
		assertEquals("clean text", verdict.get().getFilterContent());
		assertEquals("未发现敏感词", verdict.get().getResultMessage());

		// A Result carrying only text and format goes through the same check. getHaveWords is 1
		// for a listed word, and getCodeContent keeps the unmasked text.
		filter.wordsFilter(new Result("买毒品", null, null, BarcodeFormat.QR_CODE));
		assertFalse(verdict.get().isFilterValidate());
		assertEquals(1, verdict.get().getHaveWords());
		assertEquals("买毒品", verdict.get().getCodeContent());
		assertEquals("买**", verdict.get().getFilterContent());
		assertEquals("内容（买**）包含敏感信息", verdict.get().getResultMessage());
		assertNull(ShadowToast.getLatestToast());
		SDKFilter.setTips(true);
		filter.wordsFilter("买毒品");
		assertEquals("内容（买**）包含敏感信息", ShadowToast.getTextOfLatestToast());
		SDKFilter.setTips(false);

		verdict.set(null);
		// An empty string produces no callback at all, so the verdict that was reset to null stays
		// null.
		filter.wordsFilter("");
		assertNull(verdict.get());
	}

	@Test
	public void filterUtilsCallsBackWithTheFilteredText() {
		AtomicReference<String> content = new AtomicReference<String>();
		// FilterUtils passes only the filtered text to its callback; for a listed word it also
		// shows a toast with the masked text.
		FilterUtils filter = new FilterUtils(context, content::set);
		filter.wordsFilter("clean text");
		assertEquals("clean text", content.get());
		filter.wordsFilter(new Result("枪支", null, null, BarcodeFormat.QR_CODE));
		assertEquals("**", content.get());
		assertEquals("您扫描的内容（**）包含敏感信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filtersNeedTheSdkInitialized() {
		// Device.fresh() clears SDKConfig.isInit after setup has initialised, so constructing
		// SDKFilter must throw; any RuntimeException passes.
		Device.fresh();
		try {
			new SDKFilter(context, null);
			fail("SDKFilter before initialize");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void inputCodeReadsTheIoidCode() {
		assertEquals("IOID-0001", new InputCode().Input("IOID-0001", CodeParm.QRCODE));
	}
}
