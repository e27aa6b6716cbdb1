/*
 * Sends through all four DingtalkTool.send overloads and reads back the JSON bodies that
 * StandInServer recorded. It checks the title, level colour and label, application name, message
 * ID line, fenced content and the at block of each one. A second test sends with an empty
 * MockEnvironment. Counts are taken before sending because the recorded list keeps messages from
 * earlier tests.
 */
package com.calnelor.coop.common.dingtalk;

import static org.assertj.core.api.Assertions.assertThat;

import com.calnelor.coop.common.StandInContext;
import com.calnelor.coop.common.dingtalk.enums.MessageLevelEnum;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.web.client.RestTemplate;

import stubs.services.StandInServer;

class DingtalkToolTest extends StandInContext {

    @Autowired
    Environment environment;

    @Test
    @SuppressWarnings("unchecked")
    void everyOverloadPostsOneMarkdownMessage() {
        int before = StandInServer.state().dingtalkMessages().size();

        DingtalkTool.send(environment, "t1", MessageLevelEnum.ERROR, "content-1");
        DingtalkTool.send(new RestTemplate(), environment, "t2", MessageLevelEnum.WARN, "content-2");
        DingtalkTool.send(environment, "t3", MessageLevelEnum.INFO, "content-3", true);
        DingtalkTool.send(environment, "t4", MessageLevelEnum.FATAL, "content-4", Collections.singletonList("13800000000"));

        List<Map<String, Object>> sent = StandInServer.state().dingtalkMessages();
        assertThat(sent).hasSize(before + 4);
        // Each row gives the expected title, font colour and level label, in the order the
        // overloads were called.
        String[][] expected = {{"t1", "#ff0066", "错误"}, {"t2", "#e68a00", "警告"}, {"t3", "#00b300", "通知"},
                {"t4", "#b30000", "严重错误"}};
        for (int i = 0; i < 4; i++) {
            Map<String, Object> message = sent.get(before + i);
            Map<String, Object> markdown = (Map<String, Object>) message.get("markdown");
            assertThat(message.get("msgtype")).isEqualTo("markdown");
            assertThat(markdown.get("title")).isEqualTo(expected[i][0]);
            // Only the prefix of the message ID line is checked, so its value is free to change.
            assertThat((String) markdown.get("text")).contains("#### 报警名称: " + expected[i][0],
                    "<font color=\"" + expected[i][1] + "\">" + expected[i][2] + "</font>", "#### 应用名: coop-common-test",
                    "#### 消息ID: ", "```\ncontent-" + (i + 1) + "\n```");
        }
        // The boolean overload sets isAtAll; @JsonProperty on AtInfo makes the key isAtAll rather
        // than atAll, and atMobiles stays null.
        Map<String, Object> atAll = (Map<String, Object>) sent.get(before + 2).get("at");
        assertThat(atAll.get("isAtAll")).isEqualTo(true);
        assertThat(atAll).doesNotContainKey("atAll");
        assertThat(atAll.get("atMobiles")).isNull();
        // The list overload leaves isAtAll false, puts the list into atMobiles and ends the text
        // with a line that mentions the number with @.
        Map<String, Object> atMobiles = (Map<String, Object>) sent.get(before + 3).get("at");
        assertThat(atMobiles.get("isAtAll")).isEqualTo(false);
        assertThat(atMobiles.get("atMobiles")).isEqualTo(Collections.singletonList("13800000000"));
        assertThat((String) ((Map<String, Object>) sent.get(before + 3).get("markdown")).get("text"))
                .endsWith("\n* @13800000000\n");
    }

    @Test
    void aMissingWebhookIsOnlyLogged() {
        int before = StandInServer.state().dingtalkMessages().size();

        // An environment with no properties gives no webhook, so nothing is posted and send
        // returns without throwing.
        DingtalkTool.send(new MockEnvironment(), "t", MessageLevelEnum.ERROR, "content");

        assertThat(StandInServer.state().dingtalkMessages()).hasSize(before);
    }
}
