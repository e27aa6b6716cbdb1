/*
 * Sends alarm messages to a DingTalk group webhook as markdown. Every public send overload funnels
 * into the seven-argument send, filling in the shared RestTemplate, no mentions, or an @-all flag
 * as needed. That method reads the application name and webhook URL from the Spring Environment
 * and hands off to sendMessage. sendMessage builds the markdown body with a colored level, the
 * current time and a generated message ID, then posts it. Exceptions, including a missing webhook,
 * are caught and logged rather than rethrown to the caller.
 */
package com.calnelor.coop.common.dingtalk;

import com.calnelor.coop.common.dingtalk.enums.MessageLevelEnum;
import com.calnelor.coop.common.snowflake.IdGenerator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

public class DingtalkTool {

    private static final Logger log = LoggerFactory.getLogger(DingtalkTool.class);

    /**
     * Shared by the overloads that take no RestTemplate; it is a plain default instance with no
     * custom request factory.
     */
    private static RestTemplate staticRestTemplate = new RestTemplate();

    /**
     * 静态调用发送
     *
     * @param title
     * @param levelEnum
     * @param content
     * @return void
     */
    public static void send(Environment environment, String title, MessageLevelEnum levelEnum, String content) {
        send(staticRestTemplate, environment, title, levelEnum, content);
    }

    /**
     * 静态调用发送
     *
     * @param restTemplate
     * @param title
     * @param levelEnum
     * @param content
     * @return void
     */
    public static void send(RestTemplate restTemplate, Environment environment, String title, MessageLevelEnum levelEnum, String content) {
        // 无@信息
        send(restTemplate, environment, title, levelEnum, content, false, null);
    }

    /**
     * 静态调用发送
     *
     * @param title
     * @param levelEnum
     * @param content
     * @param atAll
     * @return void
     */
    public static void send(Environment environment, String title, MessageLevelEnum levelEnum, String content, boolean atAll) {
        send(staticRestTemplate, environment, title, levelEnum, content, atAll, null);
    }

    /**
     * 静态调用发送
     *
     * @param title
     * @param levelEnum
     * @param content
     * @param atMobiles
     * @return void
     */
    public static void send(Environment environment, String title, MessageLevelEnum levelEnum, String content, List<String> atMobiles) {
        send(staticRestTemplate, environment, title, levelEnum, content, false, atMobiles);
    }

    /**
     * 钉钉报警消息发送
     *
     * @param restTemplate
     * @param title
     * @param levelEnum
     * @param atAll
     * @param content
     */
    public static void send(RestTemplate restTemplate, Environment environment, String title, MessageLevelEnum levelEnum, String content, boolean atAll, List<String> atMobiles) {
        try {
            // Falls back to "未知" when spring.application.name is not set.
            String appName = environment.getProperty("spring.application.name", "未知");
            String dingtalkWebhook = environment.getProperty("coop.alarm.dingtalkWebhook");
            // A missing or empty webhook becomes an exception only so the catch below logs it;
            // nothing is sent and the caller sees no error.
            if (StringUtils.isEmpty(dingtalkWebhook)) {
                throw new RuntimeException("未配置 coop.alarm.dingtalkWebhook 钉钉消息发送url");
            }

            // 发送消息
            sendMessage(restTemplate, title, appName, levelEnum, atAll, atMobiles, content, dingtalkWebhook);
        } catch (Exception e) {
            log.error("##### 钉钉报警消息发送异常: {}", e);
        }
    }

    /**
     * 发送钉钉消息
     *
     * @param restTemplate
     * @param title
     * @param appName
     * @param levelEnum
     * @param atAll
     * @param content
     * @param dingtalkWebhook
     */
    private static void sendMessage(RestTemplate restTemplate, String title, String appName, MessageLevelEnum levelEnum, boolean atAll, List<String> atMobiles, String content, String dingtalkWebhook) {
        try {
            // 发送消息
            DingTalkMessage dingTalkMessage = new DingTalkMessage();

            // markdown消息
            dingTalkMessage.setMsgtype("markdown");
            DingTalkMessage.MarkdownInfo markdownInfo = new DingTalkMessage.MarkdownInfo();
            markdownInfo.setTitle(title);

            // @对象
            dingTalkMessage.getAt().setAtAll(atAll);
            // Mobile mentions are attached only when not mentioning everyone; with atAll true the
            // list is ignored both here and in the text below.
            if (!atAll) {
                dingTalkMessage.getAt().setAtMobiles(atMobiles);
            }

            // 消息ID
            String messageId = String.valueOf(IdGenerator.nextId());

            //拼接消息
            StringBuffer sb = new StringBuffer();
            sb.append("#### 报警名称: ").append(title).append("\n");
            sb.append("#### 消息级别: ").append(getLevelMessage(levelEnum)).append("\n");
            sb.append("#### 报警时间: ").append(getTime()).append("\n");
            sb.append("#### 应用名: ").append(appName).append("\n");
            sb.append("#### 消息ID: ").append(messageId).append("\n");
            // The caller's content is wrapped in a fenced code block so it shows verbatim under
            // the header lines.
            sb.append("```\n");//分割线
            sb.append(content).append("\n");
            sb.append("```\n");

            // 钉钉@对象
            if (!atAll && !CollectionUtils.isEmpty(atMobiles)) {
                sb.append("\n");
                for (String atMobile : atMobiles) {
                    sb.append("* ").append("@").append(atMobile).append("\n");
                }
            }

            markdownInfo.setText(sb.toString());
            dingTalkMessage.setMarkdown(markdownInfo);

            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add("Content-Type", "application/json");

            HttpEntity<DingTalkMessage> httpEntity = new HttpEntity<DingTalkMessage>(dingTalkMessage, httpHeaders);

            log.warn("##### 发送钉钉告警消息请求消息ID: {}", messageId);
            log.debug("##### 发送钉钉告警消息请求: {}", dingTalkMessage);
            // Sent as a JSON POST; the response is only logged at debug level and its status is
            // not checked.
            ResponseEntity<String> responseEntity = restTemplate.exchange(dingtalkWebhook, HttpMethod.POST, httpEntity, String.class);
            log.debug("##### 发送钉钉告警消息响应: {}", responseEntity);
        } catch (Exception e) {
            // Any failure while building or posting, such as a null level reaching
            // getLevelMessage, ends here, so sendMessage never propagates an Exception.
            log.error("##### 发送钉钉告警消息异常: {}", e);
        }
    }

    /**
     * Returns the level's message inside a font tag whose color depends on the level; for WARN the
     * result is <font color="#e68a00">警告</font>. The message is concatenated into the template
     * before formatting, so only the %s color slot is filled. The default branch returns plain
     * text for any constant without a case.
     */
    private static String getLevelMessage(MessageLevelEnum levelEnum) {
        String template = "<font color=\"%s\">" + levelEnum.message() + "</font>";
        switch (levelEnum) {
            case FATAL:
                return String.format(template, "#b30000");
            case ERROR:
                return String.format(template, "#ff0066");
            case WARN:
                return String.format(template, "#e68a00");
            case INFO:
                return String.format(template, "#00b300");
            case DEBUG:
                return String.format(template, "#0033cc");
            default:
                return levelEnum.message();
        }
    }

    /**
     * Current local date and time in the JVM default time zone, formatted as yyyy-MM-dd HH:mm:ss.
     */
    private static String getTime() {
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return df.format(LocalDateTime.now());
    }

}
