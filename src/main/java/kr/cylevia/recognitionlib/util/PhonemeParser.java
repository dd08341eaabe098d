package kr.cylevia.recognitionlib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 문장을 받아 음소(한글 초성/중성/종성) 단위로 분리한다.
 */
public class PhonemeParser {

	static final String TAG = PhonemeParser.class.getSimpleName();

	/**
	 * 문자열에서 한글 음소(초성, 중성, 종성)의 개수이다.
	 */
	private int koreans = 0;
	/**
	 * 문자열에서 초성의 개수이다.
	 */
	private int uppers = 0;
	/**
	 * 문자열에서 중성의 개수이다.
	 */
	private int middles = 0;
	/**
	 * 문자열에서 종성의 개수이다.
	 */
	private int lowers = 0;
	/**
	 * 한글이 아닌 문자의 개수이다.
	 */
	private int others = 0;
	/**
	 * 문장을 분석하여 음소 단위로 구분하여 저장한다.
	 */
	List<List<Integer>> phonemes = new ArrayList<List<Integer>>();

	/**
	 * 문장을 받아 음소 분리 작업을 수행한다.
	 * 
	 * @param text
	 *            음소 분리를 수행할 문장
	 */
	public PhonemeParser(String text) {
		// Null text throws; empty text leaves the list empty and every count at zero.
		parse(text);
	}

	/**
	 * 문장 분석 결과를 반환한다.
	 * 
	 * @return 문장 분석 결과
	 */
	public List<List<Integer>> getPhonemes() {
		return phonemes;
	}

	/**
	 * 한글 음소의 개수와 한글이 아닌 문자의 개수를 합하여 반환한다.
	 * 
	 * @return 한글 음소의 개수와 한글이 아닌 문자의 개수의 합
	 */
	public int getTotal() {
		// koreans counts jamo, not syllables: for "한a" it is 3, so the total is 4.
		return this.koreans + this.others;
	}

	/**
	 * 문장에 포함된 한글 음소의 개수를 반환한다.
	 * 
	 * @return 문장에 포함된 한글 음소의 개수
	 */
	public int getKoreans() {
		return this.koreans;
	}

	/**
	 * 문장에 포함된 한글로 간주되는 문자에서의 초성의 개수를 반환한다.
	 * 
	 * @return 문장에 포함된 한글로 간주되는 문자에서의 초성의 개수
	 */
	public int getUppers() {
		return this.uppers;
	}

	/**
	 * 문장에 포함된 한글로 간주되는 문자에서의 중성의 개수를 반환한다.
	 * 
	 * @return 문장에 포함된 한글로 간주되는 문자에서의 중성의 개수
	 */
	public int getMiddles() {
		return this.middles;
	}

	/**
	 * 문장에 포함된 한글로 간주되는 문자에서의 종성의 개수를 반환한다.
	 * 
	 * @return 문장에 포함된 한글로 간주되는 문자에서의 종성의 개수
	 */
	public int getLowers() {
		return this.lowers;
	}

	/**
	 * 문장에 포함된 한글로 간주되지 않는 문자의 개수를 반환한다.
	 * 
	 * @return 문장에 포함된 한글로 간주되지 않는 문자의 개수
	 */
	public int getOthers() {
		return this.others;
	}

	/**
	 * 문장을 파싱하여 음소 단위로 구분하고 통계를 구하는 일을 수행한다.
	 * 
	 * @param text
	 *            파싱을 수행할 문장
	 */
	private void parse(String text) {
		for (int i = 0; i < text.length(); i++) {
			char character = text.charAt(i);

			// 한글 문자가 아닌지 검사
			if (character < 0xac00 || character > 0xd7a3) {
				// Anything else is its own single-element entry counted in others. That includes
				// compatibility jamo like U+3131 and each surrogate half.
				phonemes.add(Collections.singletonList((int) character));
				this.others++;
				continue;
			}

			// 문자와 자모의 각 unicode 연산을 수행
			char code = (char) (character - 0xac00);
			// Example '한' U+D55C: code 10588, code3 4, code2 378, giving initial 0x1112, medial
			// 0x1161, final 0x11AB.
			char code3 = (char) (code % 28);
			char code2 = (char) ((code - code3) / 28);
			char code1 = (char) ((code2 / 21) + 0x1100);
			char code21 = (char) ((code2 % 21) + 0x1161);
			char code22 = (char) (code3 + 0x11a7);

			// 결과가 0x11a7일 때는 연산 결과를 버린다.
			List<Integer> jamo = new ArrayList<Integer>();

			// For inputs in the checked range, code1 and code21 never equal 0x11A7. These two
			// branches therefore always add, and jamo is never empty.
			if (code1 != 0x11a7) {
				jamo.add((int) code1);
				this.koreans++;
				this.uppers++;
			}
			if (code21 != 0x11a7) {
				jamo.add((int) code21);
				this.koreans++;
				this.middles++;
			}
			// 0x11A7 comes from final index 0, a syllable with no final consonant, so nothing is
			// added for it.
			if (code22 != 0x11a7) {
				jamo.add((int) code22);
				this.koreans++;
				this.lowers++;
			}
			if (!jamo.isEmpty()) {
				phonemes.add(jamo);
			}
		}
	}

}
