/*
 * Jackson-serializable body of a DingTalk robot markdown message; Lombok @Data supplies the
 * accessors, and at starts as a new AtInfo, so a message built without setAt still carries a
 * non-null at object.
 */
package com.calnelor.coop.common.dingtalk;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

/**
 * 钉钉机器人消息
 */
@Data
public class DingTalkMessage {

    private String msgtype;

    private MarkdownInfo markdown;

    private AtInfo at = new AtInfo();

    @Data
    public static class MarkdownInfo {
        private String title;
        private String text;
    }

    @Data
    public static class AtInfo {
        @JsonProperty("isAtAll")
        private boolean atAll;
        private List<String> atMobiles;
    }
}
