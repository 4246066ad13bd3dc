/*
 * Checks the Chinese word segmenter on one sentence, with and without a minimum word length, and
 * the variant that drops contained words.
 */
package com.sollerio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AnalysisTest {

	@Test
	public void segmentsChineseSentence() {
		List<String> words = Arrays.asList(Analysis.getChineseWord("中华人民共和国成立了"));
		assertTrue(words.toString(), words.contains("中华人民共和国"));
		assertTrue(words.toString(), words.contains("人民"));
		assertTrue(words.toString(), words.contains("成立"));
		for (String w : Analysis.getChineseWord("中华人民共和国成立了", 3))
			assertTrue(w, w.length() >= 3);
	}

	@Test
	public void maxWordDropsContainedWords() {
		// 人民 lies inside 中华人民共和国 and is dropped; 成立 and 立了 overlap but neither contains the other,
		// so both stay.
		assertArrayEquals(new String[] { "中华人民共和国", "成立", "立了" },
				Analysis.getChineseMaxWord("中华人民共和国成立了"));
	}
}
