package kr.cylevia.recognitionlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.MessageFormat;

import org.joda.time.DateTime;

/**
 * All values live in the private "config" preferences file. Writes use apply(), so later reads in
 * the same process see them at once while the disk write happens in the background.
 */
public class PreferenceHelper {
	private static final String TAG = PreferenceHelper.class.getSimpleName();

	/**
	 * 마지막 앱 공유 권유 이후 입력받은 (분) 이후인지 확인한다. <br />
	 * <br />
	 * 한 번도 공유 권유 창이 보인 적이 없으면 {@code null}을 반환한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param minutes
	 *            기준 분
	 * @return 지정한 시간 이후인지 여부 ({@code null}: 한 번도 보인 적이 없음)
	 */
	public static Boolean isAfterLastRecommendShareShown(Context context, int minutes) {
		// 음수인 경우 항상 참
		if (minutes < 0)
			return true;

		// 설정 객체를 얻는다
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 기존에 값이 있는 경우 현재 설정값을 반환한다.
		Long previous = (!preferences.contains("recommend.share.shown.time") ? null : preferences.getLong("recommend.share.shown.time", 0));
		// A negative minutes value has already returned true, even if the dialog was never shown.
		// Null only comes from a missing timestamp.
		if (previous == null)
			return null;

		// 현재 시간을 얻는다.
		DateTime now = new DateTime();
		// The stored value is epoch milliseconds written by updateLastRecommendShareShown. The
		// deadline is that instant plus minutes, e.g. 10080 minutes is seven days.
		DateTime last = new DateTime().withMillis(previous).plusMinutes(minutes);
		// isAfter is strict, so exactly at the deadline the result is still false.
		boolean after = now.isAfter(last);

		// 얼마나 남았는지 알려준다
		if (!after) {
			// Subtracting now's millis from the deadline leaves the remaining time in millis.
			// Integer division truncates, so 1999 ms reports 1 second.
			long seconds = last.minus(now.getMillis()).getMillis() / 1000L;
			DebugUtil.v(TAG, "앱 공유 권유까지 " + String.valueOf(seconds) + " 초 남음");
		}

		return after;
	}

	/**
	 * 앱 공유 권유창 시간 정보를 업데이트 한다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void updateLastRecommendShareShown(Context context) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 공유 권유창을 보여준 시간을 기록한다
		editor.putLong("recommend.share.shown.time", new DateTime().getMillis());

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 앱 공유 권유창 항목들을 갱신한다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void postponeRecommendShare(Context context) {
		// Records the shown time and zeroes the share counter. The next prompt then needs both
		// seven more days and five more recognitions through isRecommendSharePossible.
		updateLastRecommendShareShown(context);
		resetRecognitionCountAfterLastRecommendShare(context);
	}

	/**
	 * 마지막 앱 공유 권유 이후 최근 인식 회수를 획득한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 마지막 앱 공유 권유 이후 최근 인식 회수
	 */
	public static int getRecognitionCountAfterLastRecommendShare(Context context) {
		// 설정 객체를 얻는다
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 저장된 값이 없는 경우 최초 실행으로 판단한다
		if (!preferences.contains("recommend.share.recognition.count.after_recommend")) {
			// A missing key reads as 0 but, unlike getRecognitionCount, nothing is written here.
			// The first increase stores 1.
			DebugUtil.v(TAG, "앱 업데이트 후 앱 공유 권유 최초 실행함");
			return 0;
		}

		// 최초 실행이 아닌 경우, 횟수를 가져온다
		int count = preferences.getInt("recommend.share.recognition.count.after_recommend", 0);
		DebugUtil.v(TAG, "앱 공유 권유 이후 인식 회수 " + String.valueOf(count));

		return count;
	}

	/**
	 * 마지막 앱 공유 권유 이후 충분한 인식 회수인지 확인한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 마지막 앱 공유 권유 이후 충분한 인식 회수인지 여부
	 */
	public static boolean isMoreRecognitionCountAfterLastRecommendShare(Context context) {
		// The threshold is 5 recognitions. The review check and the first-run branches of both
		// Possible methods use the same value.
		return (getRecognitionCountAfterLastRecommendShare(context) >= 5);
	}

	/**
	 * 마지막 앱 공유 권유 이후 최근 인식 회수를 증가시킨다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void increaseRecognitionCountAfterLastRecommendShare(Context context) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 횟수를 1 증가한다
		editor.putInt("recommend.share.recognition.count.after_recommend", getRecognitionCountAfterLastRecommendShare(context) + 1);

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 마지막 앱 공유 권유 이후 최근 인식 회수를 초기화한다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void resetRecognitionCountAfterLastRecommendShare(Context context) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 횟수를 0으로 강제 설정
		editor.putInt("recommend.share.recognition.count.after_recommend", 0);

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 앱 공유 권유가 허용된 상태인지 확인한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param defaultAllowed
	 *            기본 허용 여부
	 * @return 앱 공유 권유가 허용된 상태의 여부
	 */
	public static boolean isRecommendShareAllowed(Context context, boolean defaultAllowed) {
		// 콘피그 가져오기
		SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 설정 값이 없는 경우 기본값을 저장하고 리턴한다
		if (!config.contains("recommend.share.allowed")) {
			// The default is persisted on first read, so the first caller's defaultAllowed sticks.
			// Later calls with another default return the stored value.
			Editor editor = config.edit();
			editor.putBoolean("recommend.share.allowed", defaultAllowed);
			editor.apply();
			return defaultAllowed;
		}

		// 설정 값이 있는 경우 그대로 표시한다.
		return config.getBoolean("recommend.share.allowed", defaultAllowed);
	}

	/**
	 * 앱 공유 권유가 허용된 상태인지 설정한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param allowed
	 *            허용 여부
	 */
	public static void setRecommendShareAllowed(Context context, boolean allowed) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 설정값을 그대로 저장한다
		editor.putBoolean("recommend.share.allowed", allowed);

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 이벤트를 받았을 때 앱 공유 권유창을 보여줄 수 있는 상태인지 확인한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 이벤트를 받았을 때 앱 공유 권유창을 보여줄 수 있는 상태의 여부
	 */
	public static boolean isRecommendSharePossible(Context context) {
		// 앱 공유 권유가 허가된 상태인지 얻는다 - 허가가 되지 않으면 즉시 취소
		boolean config = PreferenceHelper.isRecommendShareAllowed(context, true);

		// 마지막 공유 권유 이후 충분한 인식 회수가 증가되었는지 여부를 확인한다
		boolean recognition = PreferenceHelper.isMoreRecognitionCountAfterLastRecommendShare(context);

		// 규정 기간 (1440 분 * 7 = 10080 분 = 7일) 이후 인지 확인한다.
		// 이 때 null은 최초 실행을 의미하므로 충분한 인식 회수가 제공된 경우에만 별도로 체크한다
		Boolean timestamp = PreferenceHelper.isAfterLastRecommendShareShown(context, 10080);

		// 로그를 출력한다
		DebugUtil.v(TAG, MessageFormat.format("앱 공유 권유 : {0} {1} {2}", //
				(config ? "허용" : "금지"), //
				(recognition ? "회수 이상" : "회수 미만"), //
				(timestamp == null ? "회수 초기값" : (timestamp ? "기간 경과" : "기간 미달"))));

		// 앱 공유 권유가 허가된 상태가 아니면 즉시 취소
		if (!config)
			return false;

		// 기간만 최초 실행 (null인 경우) 인 경우 회수를 재확인
		if (timestamp == null) {
			// With no stored share time, the lifetime total from getRecognitionCount decides
			// instead of the per-share counter, and the period check is skipped.
			return (PreferenceHelper.getRecognitionCount(context) >= 5);
		}

		// 이외의 경우 기존과 같이 처리
		return (timestamp && recognition);
	}

	/**
	 * 마지막 앱 리뷰 권유 시각을 얻는다. <br />
	 * <br />
	 * 한 번도 리뷰 권유 창이 보인 적이 없으면 {@code null}을 반환한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 최근 권유 시각
	 */
	public static Long getLastRecommendReviewShown(Context context) {
		// 설정 객체를 얻는다
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 기존에 값이 있는 경우 현재 설정값을 반환한다.
		return (!preferences.contains("recommend.review.shown.time") ? null : preferences.getLong("recommend.review.shown.time", 0));
	}

	/**
	 * 마지막 앱 리뷰 권유 이후 입력받은 (분) 이후인지 확인한다. <br />
	 * <br />
	 * 한 번도 리뷰 권유 창이 보인 적이 없으면 {@code null}을 반환한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param minutes
	 *            기준 분
	 * @return 지정한 시간 이후인지 여부 ({@code null}: 한 번도 보인 적이 없음)
	 */
	public static Boolean isAfterLastRecommendReviewShown(Context context, int minutes) {
		// 음수인 경우 항상 참
		if (minutes < 0)
			return true;

		// 기존에 값이 있는 경우 현재 설정값을 반환한다.
		Long previous = getLastRecommendReviewShown(context);
		// Same rules as the share version: negative minutes already returned true, a missing
		// timestamp gives null, and the deadline comparison is strict.
		if (previous == null)
			return null;

		// 현재 시간을 얻는다.
		DateTime now = new DateTime();
		DateTime last = new DateTime().withMillis(previous).plusMinutes(minutes);
		boolean after = now.isAfter(last);

		// 얼마나 남았는지 알려준다
		if (!after) {
			long seconds = last.minus(now.getMillis()).getMillis() / 1000L;
			DebugUtil.v(TAG, "앱 리뷰 권유까지 " + String.valueOf(seconds) + " 초 남음");
		}

		return after;
	}

	/**
	 * 앱 리뷰 권유창 시간 정보를 업데이트 한다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void updateLastRecommendReviewShown(Context context) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 리뷰 권유창을 보여준 시간을 기록한다
		editor.putLong("recommend.review.shown.time", new DateTime().getMillis());

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 앱 리뷰 권유창 항목들을 갱신한다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void postponeRecommendReview(Context context) {
		// Review has its own timestamp and counter, so postponing review leaves the share prompt
		// state untouched.
		updateLastRecommendReviewShown(context);
		resetRecognitionCountAfterLastRecommendReview(context);
	}

	/**
	 * 마지막 앱 리뷰 권유 이후 최근 인식 회수를 획득한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 마지막 앱 리뷰 권유 이후 최근 인식 회수
	 */
	public static int getRecognitionCountAfterLastRecommendReview(Context context) {
		// 설정 객체를 얻는다
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 저장된 값이 없는 경우 최초 실행으로 판단한다
		if (!preferences.contains("recommend.review.recognition.count.after_recommend")) {
			// A missing key reads as 0 without being stored.
			DebugUtil.v(TAG, "앱 업데이트 후 앱 리뷰 권유 최초 실행함");
			return 0;
		}

		// 최초 실행이 아닌 경우, 횟수를 가져온다
		int count = preferences.getInt("recommend.review.recognition.count.after_recommend", 0);
		DebugUtil.v(TAG, "앱 리뷰 권유 이후 인식 회수 " + String.valueOf(count));

		return count;
	}

	/**
	 * 마지막 앱 리뷰 권유 이후 충분한 인식 회수인지 확인한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 마지막 앱 리뷰 권유 이후 충분한 인식 회수인지 여부
	 */
	public static boolean isMoreRecognitionCountAfterLastRecommendReview(Context context) {
		return (getRecognitionCountAfterLastRecommendReview(context) >= 5);
	}

	/**
	 * 마지막 앱 리뷰 권유 이후 최근 인식 회수를 증가시킨다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void increaseRecognitionCountAfterLastRecommendReview(Context context) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 횟수를 1 증가한다
		editor.putInt("recommend.review.recognition.count.after_recommend", getRecognitionCountAfterLastRecommendReview(context) + 1);

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 마지막 앱 리뷰 권유 이후 최근 인식 회수를 초기화한다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void resetRecognitionCountAfterLastRecommendReview(Context context) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 횟수를 0으로 강제 설정
		editor.putInt("recommend.review.recognition.count.after_recommend", 0);

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 앱 리뷰 권유가 허용된 상태인지 확인한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param defaultAllowed
	 *            기본 허용 여부
	 * @return 앱 리뷰 권유가 허용된 상태의 여부
	 */
	public static boolean isRecommendReviewAllowed(Context context, boolean defaultAllowed) {
		// 콘피그 가져오기
		SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 설정 값이 없는 경우 기본값을 저장하고 리턴한다
		if (!config.contains("recommend.review.allowed")) {
			// As with the share flag, the first call's default is stored and wins over any default
			// passed later.
			Editor editor = config.edit();
			editor.putBoolean("recommend.review.allowed", defaultAllowed);
			editor.apply();
			return defaultAllowed;
		}

		// 설정 값이 있는 경우 그대로 표시한다.
		return config.getBoolean("recommend.review.allowed", defaultAllowed);
	}

	/**
	 * 앱 리뷰 권유가 허용된 상태인지 설정한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param allowed
	 *            허용 여부
	 */
	public static void setRecommendReviewAllowed(Context context, boolean allowed) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 설정값을 그대로 저장한다
		editor.putBoolean("recommend.review.allowed", allowed);

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 이벤트를 받았을 때 앱 리뷰 권유창을 보여줄 수 있는 상태인지 확인한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 이벤트를 받았을 때 앱 리뷰 권유창을 보여줄 수 있는 상태의 여부
	 */
	public static boolean isRecommendReviewPossible(Context context) {
		// 앱 리뷰 권유가 허가된 상태인지 얻는다 - 허가가 되지 않으면 즉시 취소
		boolean config = PreferenceHelper.isRecommendReviewAllowed(context, true);

		// 마지막 리뷰 권유 이후 충분한 인식 회수가 증가되었는지 여부를 확인한다
		boolean recognition = PreferenceHelper.isMoreRecognitionCountAfterLastRecommendReview(context);

		// 규정 기간 (1440 분 * 7 = 10080 분 = 7일) 이후 인지 확인한다.
		// 이 때 null은 최초 실행을 의미하므로 충분한 인식 회수가 제공된 경우에만 별도로 체크한다
		Boolean timestamp = PreferenceHelper.isAfterLastRecommendReviewShown(context, 10080);

		// 로그를 출력한다
		DebugUtil.v(TAG, MessageFormat.format("앱 리뷰 권유 : {0} {1} {2}", //
				(config ? "허용" : "금지"), //
				(recognition ? "회수 이상" : "회수 미만"), //
				(timestamp == null ? "회수 초기값" : (timestamp ? "기간 경과" : "기간 미달"))));

		// 앱 리뷰 권유가 허가된 상태가 아니면 즉시 취소
		if (!config) {
			// All three values were read above, and the allowed default saved, before this early
			// return, so the log line always shows them.
			return false;
		}

		// 기간만 최초 실행 (null인 경우) 인 경우 회수를 재확인
		if (timestamp == null) {
			// First run for review also falls back to the lifetime total, so with no stored times
			// both Possible checks can pass together once five recognitions are reached.
			return (PreferenceHelper.getRecognitionCount(context) >= 5);
		}

		// 이외의 경우 기존과 같이 처리
		return (timestamp && recognition);
	}

	/**
	 * 앱 스토어 리뷰 작성 여부를 확인한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param defaultWritten
	 *            기본 작성 여부
	 * @return 앱 스토어 리뷰 작성 여부
	 */
	public static boolean isStoreReviewWritten(Context context, boolean defaultWritten) {
		// 콘피그 가져오기
		SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 설정 값이 없는 경우 기본값을 저장하고 리턴한다
		if (!config.contains("store.review.written")) {
			// The default is saved on first read, and defaultWritten is ignored afterwards.
			Editor editor = config.edit();
			editor.putBoolean("store.review.written", defaultWritten);
			editor.apply();
			return defaultWritten;
		}

		// 설정 값이 있는 경우 그대로 표시한다.
		return config.getBoolean("store.review.written", defaultWritten);
	}

	/**
	 * 앱 스토어 리뷰 작성 여부를 설정한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param written
	 *            앱 스토어 리뷰 작성 여부
	 */
	public static void setStoreReviewWritten(Context context, boolean written) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 설정값을 그대로 저장한다
		editor.putBoolean("store.review.written", written);

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 서버로 MMS를 전송하는 기능이 활성화되었는지 확인한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 서버로 MMS를 전송하는 기능의 활성화 여부
	 */
	public static boolean isEnabledToSendMmsToServer(Context context) {
		// 콘피그 가져오기
		SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 설정 값이 없는 경우 기본값을 저장하고 리턴한다
		if (!config.contains("server.mms.send.enabled.v1")) {
			// Enabled unless explicitly turned off. The default true is written on first read, so
			// the key exists from then on.
			Editor editor = config.edit();
			editor.putBoolean("server.mms.send.enabled.v1", true);
			editor.apply();
			return true;
		}

		// 설정 값이 있는 경우 그대로 표시한다.
		return config.getBoolean("server.mms.send.enabled.v1", true);
	}

	/**
	 * 서버로 MMS를 전송하는 기능을 설정한다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param enabled
	 *            서버로 MMS를 전송하는 기능의 활성화 여부
	 */
	public static void setEnabledToSendMmsToServer(Context context, boolean enabled) {
		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 설정값을 그대로 저장한다
		editor.putBoolean("server.mms.send.enabled.v1", enabled);

		// 명시적으로 저장
		editor.apply();
	}

	/**
	 * 인식의 누적 회수 정보를 불러온다
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 인식의 누적 회수
	 */
	public static int getRecognitionCount(Context context) {
		// 콘피그 가져오기
		SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// 설정값이 없는 경우 회수를 0으로 초기화한다
		if (!config.contains("accumulated.recognition.count")) {
			// First read stores 0, so the key exists from then on and contains() checks see it.
			Editor editor = config.edit();
			editor.putInt("accumulated.recognition.count", 0);
			editor.apply();
			return 0;
		}

		// 설정 값 회수를 가져온다.
		return config.getInt("accumulated.recognition.count", 0);
	}

	/**
	 * 인식 누적 카운트를 증가시킨다.
	 * 
	 * @param context
	 *            컨텍스트
	 */
	public static void increaseRecognitionCount(Context context) {
		// 현재 인식 카운트를 불러온다
		int count = getRecognitionCount(context);

		// 설정값을 기록한다.
		Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();

		// 설정값을 1 증가한다
		editor.putInt("accumulated.recognition.count", count + 1);

		// 명시적으로 저장
		editor.apply();

		// 공유/리뷰 권유 이후 인식 회수도 증가시킨다.
		increaseRecognitionCountAfterLastRecommendShare(context);
		// Each call reads its counter and writes count + 1. Because apply updates memory
		// immediately, back-to-back calls on one thread build on each other. The total and both
		// per-prompt counters rise together; postpone resets the per-prompt counters but not the
		// total.
		increaseRecognitionCountAfterLastRecommendReview(context);
	}

}
