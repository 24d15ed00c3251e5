/*
 * Drives each AI writing tool screen under Robolectric and checks both ends of its request. fill()
 * builds a tool screen, types into its boxes by view id and taps confirm. ask() follows the intent
 * that tap started to the result screen and runs the looper until the answer is visible. sent()
 * reads back the single request the shared server stored for the user, so each case can compare
 * the fields sent with the text displayed. Every case logs in a new user first, which keeps each
 * user's request log at zero or one entry. The failure case stops the shared server and restarts
 * it on the configured port so later tests still reach it.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelio.bang.ai.AIChatActivity;
import com.calnelio.bang.ai.AIContinueActivity;
import com.calnelio.bang.ai.AIFrameActivity;
import com.calnelio.bang.ai.AIIntroductionActivity;
import com.calnelio.bang.ai.AIPaperActivity;
import com.calnelio.bang.ai.AIReduceActivity;
import com.calnelio.bang.ai.AIRewriteActivity;
import com.calnelio.bang.ai.AITopicActivity;
import com.calnelio.bang.ai.AITranslateActivity;
import com.calnelio.bang.ai.airesult.AIBaseResultActivity;
import com.calnelio.bang.ai.airesult.AIContinueResultActivity;
import com.calnelio.bang.ai.airesult.AIFrameResultActivity;
import com.calnelio.bang.ai.airesult.AIPaperResultActivity;
import com.calnelio.bang.ai.airesult.AIReduceResultActivity;
import com.calnelio.bang.ai.airesult.AIRewriteResultActivity;
import com.calnelio.bang.ai.airesult.AITopicResultActivity;
import com.calnelio.bang.ai.airesult.AITranslateResultActivity;

import app.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The AI writing tools (unreached: started by intent) and their result screens. */
public class AiToolsTest extends AppTestBase {

    /**
     * idAndText alternates an Integer view id and the String to type into it; an empty array taps
     * confirm with every box left as built, and an odd-length one throws when reading idAndText[i
     * + 1].
     */
    private static Activity fill(Class<? extends Activity> tool, Object... idAndText) {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before any box is looked up.
        Activity screen = Robolectric.buildActivity(tool).setup().get();
        for (int i = 0; i < idAndText.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
        }
        // Any activity this tap starts stays queued on the shadow for next() to read; a refusal
        // shows up only as a toast the caller checks.
        screen.findViewById(R.id.confirm).performClick();
        return screen;
    }

    /** Fills the tool's boxes, taps 发布, opens the result screen it starts and waits for the text. */
    private static AIBaseResultActivity ask(Class<? extends Activity> tool,
            Class<? extends AIBaseResultActivity> result, Object... idAndText) {
        // next() asserts the tap started exactly this result class and builds that screen from the
        // intent the tool sent.
        AIBaseResultActivity screen = next(fill(tool, idAndText), result);
        // The result view stays gone until the answer is in (the progress test checks this), so
        // its visibility marks the request as done; waitFor gives up after 15 seconds.
        waitFor("the answer", () -> screen.findViewById(R.id.result).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView.
     */
    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The one request the server stored for the user: the fields sent, "tool" and "result". */
    private static Map<String, Object> sent(String userId) {
        // Each test logs in a fresh user, so exactly one entry proves the tap sent a single
        // request with no retry or duplicate.
        List<Map<String, Object>> l = server.state().aiRequestsOf(userId);
        assertEquals(1, l.size());
        return l.get(0);
    }

    @Test
    public void chatIntroductionAndPaperDraftAllPostContentToThePaperRoute() throws Exception {
        // A new user per tool keeps sent() seeing one request each time round, although all three
        // tools share the paper route and result screen.
        for (Class<? extends Activity> tool : List.of(AIChatActivity.class, AIIntroductionActivity.class, AIPaperActivity.class)) {
            String userId = loggedInUser();
            AIBaseResultActivity screen = ask(tool, AIPaperResultActivity.class, R.id.content, "深度学习在图像识别中的应用。");
            Map<String, Object> req = sent(userId);
            assertEquals("paper", req.get("tool"));
            assertEquals("深度学习在图像识别中的应用。", req.get("content"));
            // The stored result and the displayed text must match, so the screen shows the
            // server's text unchanged.
            assertEquals(req.get("result"), shown(screen, R.id.result));
            assertTrue(shown(screen, R.id.result).startsWith("题目：关于深度学习在图像识别中的应用的研究"));
        }
    }

    @Test
    public void paperResultShowsProgressThenTheAnswerAndCopiesIt() throws Exception {
        loggedInUser();
        AIBaseResultActivity screen;
        ProgressBar bar;
        // While the test holds the server state's monitor, the result screen must stay in its
        // waiting state: progress bar up, initial tips, result hidden.
        synchronized (server.state()) { // holds the server's answer back
            screen = next(fill(AIPaperActivity.class, R.id.content, "乡村振兴与数字经济。"), AIPaperResultActivity.class);
            bar = screen.findViewById(R.id.progressBar);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(screen.initTips(), shown(screen, R.id.tips));
            assertEquals(View.GONE, screen.findViewById(R.id.result).getVisibility());
            // Progress has to rise above 0 while the answer is still held, so the bar moves before
            // any reply arrives.
            waitFor("the progress", () -> bar.getProgress() > 0);
        }

        // Leaving the block releases the monitor; the foot bar carrying the copy button only shows
        // after the answer does.
        waitFor("the answer", () -> screen.findViewById(R.id.footLL).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(screen.resultTips(), shown(screen, R.id.tips));
        screen.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts exactly the displayed result on the system clipboard and confirms it with a
        // toast.
        assertEquals(shown(screen, R.id.result), clip.getText().toString());
        assertEquals("已复制粘贴板!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void continueWritesOnFromTheTextToTheWordCount() throws Exception {
        String userId = loggedInUser();
        // Two id/text pairs: the text to continue and the word count, which is typed and sent as
        // the string "80".
        AIBaseResultActivity screen = ask(AIContinueActivity.class, AIContinueResultActivity.class,
                R.id.content, "人工智能正在改变教育的方式。", R.id.wordNum, "80");
        Map<String, Object> req = sent(userId);
        assertEquals("continue", req.get("tool"));
        assertEquals("80", req.get("wordNum"));
        assertEquals("人工智能正在改变教育的方式。", req.get("content"));
        String text = shown(screen, R.id.result);
        // The bounds of 80 to 299 characters check that the answer meets the requested count
        // without running far past it; the text is the assertion message, so a failure prints it.
        assertTrue(text, text.contains("人工智能") && text.length() >= 80 && text.length() < 300);
    }

    @Test
    public void frameOutlinesTheTitleForTheMajor() throws Exception {
        String userId = loggedInUser();
        AIBaseResultActivity screen = ask(AIFrameActivity.class, AIFrameResultActivity.class,
                R.id.title, "短视频对大学生学习的影响", R.id.major, "教育学", R.id.requirement, "三级提纲");
        assertEquals("frame", sent(userId).get("tool"));
        String text = shown(screen, R.id.result);
        // The title in book quotes and the major in parentheses open the outline, and the
        // requirement closes it, so all three boxes must reach the server.
        assertTrue(text, text.startsWith("《短视频对大学生学习的影响》论文提纲（教育学）") && text.endsWith("参考文献（要求：三级提纲）"));
    }

    @Test
    public void reduceSwapsWordsForSynonyms() throws Exception {
        String userId = loggedInUser();
        AIBaseResultActivity screen = ask(AIReduceActivity.class, AIReduceResultActivity.class,
                R.id.content, "本研究采用问卷方法，结果表明影响显著。");
        assertEquals("reduce", sent(userId).get("tool"));
        // trim() tolerates whitespace around the answer; the rest must match the synonym-swapped
        // sentence exactly.
        assertEquals("本探讨运用问卷途径，结果显示作用明显。", shown(screen, R.id.result).trim());
    }

    @Test
    public void rewriteFollowsTheCommand() throws Exception {
        String userId = loggedInUser();
        AIBaseResultActivity screen = ask(AIRewriteActivity.class, AIRewriteResultActivity.class,
                R.id.orgContent, "我们觉得这个方法很有效，但是成本较高。", R.id.requirement, "改为学术书面语");
        Map<String, Object> req = sent(userId);
        assertEquals("rewrite", req.get("tool"));
        // The requirement box is sent under the field name "command".
        assertEquals("改为学术书面语", req.get("command"));
        assertEquals("本文认为这个方法较为有效，然而成本较高。", shown(screen, R.id.result));
    }

    @Test
    public void topicProposesTitlesForTheMajor() throws Exception {
        String userId = loggedInUser();
        AIBaseResultActivity screen = ask(AITopicActivity.class, AITopicResultActivity.class,
                R.id.major, "计算机科学", R.id.requirement, "人工智能辅助教学", R.id.wordNum, "20");
        assertEquals("topic", sent(userId).get("tool"));
        String text = shown(screen, R.id.result);
        // The wordNum of "20" comes back in the closing note on suggested length.
        assertTrue(text, text.startsWith("1. 基于人工智能") && text.contains("计算机科学") && text.endsWith("（建议篇幅约20字）"));
    }

    @Test
    public void translateRendersTheTextInTheLanguage() throws Exception {
        String userId = loggedInUser();
        AIBaseResultActivity screen = ask(AITranslateActivity.class, AITranslateResultActivity.class,
                R.id.content, "本文提出一种深度学习模型。", R.id.language, "英语");
        Map<String, Object> req = sent(userId);
        assertEquals("translate", req.get("tool"));
        assertEquals("英语", req.get("language"));
        // The id that loggedInUser() stored must travel with the request as userId.
        assertEquals(userId, req.get("userId"));
        assertEquals("this paper propose a deep learning model.", shown(screen, R.id.result).trim());
    }

    @Test
    public void anEmptyBoxIsRefusedWithTheScreensMessage() throws Exception {
        String userId = loggedInUser();
        // Each row holds the tool class, the toast it must show, then its box ids in fill order;
        // row.length - 3 boxes get text and the last stays empty. For example, the continue row
        // has 4 elements, so content gets "12" and wordNum is left blank, while the chat row has
        // 3, so nothing is typed.
        Object[][] rows = {
                {AIChatActivity.class, "请输入您的问题！", R.id.content},
                {AIContinueActivity.class, "请正确填写「字数」和续写「原文」", R.id.content, R.id.wordNum},
                {AIFrameActivity.class, "请输入需要降重的论文内容！", R.id.title, R.id.major, R.id.requirement},
                {AIIntroductionActivity.class, "请输入您的问题！", R.id.content},
                {AIPaperActivity.class, "请输入需要降重的论文内容！", R.id.content},
                {AIReduceActivity.class, "请输入需要降重的论文内容！", R.id.content},
                {AIRewriteActivity.class, "请正确填写「原文」和续写「要求」！", R.id.orgContent, R.id.requirement},
                {AITopicActivity.class, "请正确填写题目字数、论文专业、选题要求!", R.id.major, R.id.requirement, R.id.wordNum},
                {AITranslateActivity.class, "请正确填写「翻译原文」和「目标语言」！", R.id.content, R.id.language}};
        for (Object[] row : rows) {
            // every box but the last one filled
            Object[] idAndText = new Object[2 * (row.length - 3)];
            for (int i = 0; i < row.length - 3; i++) {
                idAndText[2 * i] = row[2 + i];
                // Two characters make a box non-empty, so the refusal must come from the box left
                // blank.
                idAndText[2 * i + 1] = "12";
            }
            @SuppressWarnings("unchecked")
            Activity screen = fill((Class<? extends Activity>) row[0], idAndText);
            assertEquals(row[1], ShadowToast.getTextOfLatestToast());
            // A refused tap starts no result screen.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // None of the nine refused taps reached the server.
        assertTrue(server.state().aiRequestsOf(userId).isEmpty());
    }

    @Test
    public void aRefusedOrFailedRequestShowsItsTextWithoutTheCopyBar() throws Exception {
        loggedInUser();
        // spaces pass the reduce screen's length check; the server refuses them
        AIBaseResultActivity refused = ask(AIReduceActivity.class, AIReduceResultActivity.class, R.id.content, "   ");
        // The server's refusal text takes the answer's place, and the tips, copy bar and progress
        // bar are all hidden.
        assertEquals("请输入内容", shown(refused, R.id.result));
        assertEquals(View.GONE, refused.findViewById(R.id.tips).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.footLL).getVisibility());
        assertEquals(View.GONE, refused.findViewById(R.id.progressBar).getVisibility());

        // With the shared server stopped, the next request cannot connect.
        server.stop();
        try {
            AIBaseResultActivity failed = ask(AIReduceActivity.class, AIReduceResultActivity.class, R.id.content, "论文内容");
            // A failed request shows a busy message in the result view plus the result tips, but
            // still no copy bar.
            assertEquals("当前请求人数较多，请过一段时间再尝试!", shown(failed, R.id.result));
            assertEquals(failed.resultTips(), shown(failed, R.id.tips));
            assertEquals(View.GONE, failed.findViewById(R.id.footLL).getVisibility());
        } finally {
            // Restarts on the port from BASE_URL, as startServer() does; startServer() only starts
            // a server when the field is null, so without this a stopped server would stay down
            // for later tests in this JVM.
            server = StubServer.start(URI.create(AppConfig.BASE_URL).getPort());
        }
    }
}
