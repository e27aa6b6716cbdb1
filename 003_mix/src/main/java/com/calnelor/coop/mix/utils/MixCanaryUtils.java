/*
 * Chooses between a "mix" canary path and a "coop" path, and keeps the canary context in
 * MixCanaryHolder in line with the user context in UserAuthInfoHolder. execute runs mixCall when
 * getCanaryResult is true, else coopCall. getCanaryResult is true when canary info is held or the
 * global switch is open; otherwise it tries to fill the holder from the current user's tenant.
 * setMixCanaryConfig fills the holder, either directly when the switch is open or after a
 * route-config lookup. The setCurrentUser methods put a user first and then call it, so canary
 * state follows the tenant just set.
 */
package com.calnelor.coop.mix.utils;

import com.alibaba.fastjson.JSON;
import com.calnelor.ant.coop.feign.domain.MixCanaryHolder;
import com.calnelor.ant.coop.feign.domain.MixCanaryInfo;
import com.calnelor.ant.coop.rule.center.client.data.canary.ClientCanaryRouteConfig;
import com.calnelor.ant.coop.rule.center.client.data.utils.BaseResult;
import com.calnelor.ant.coop.security.user.domain.CurrentUser;
import com.calnelor.ant.coop.security.user.domain.UserAuthInfoHolder;
import com.calnelor.ant.coop.security.utils.JsonUtils;
import com.calnelor.coop.common.snowflake.IdGenerator;
import com.calnelor.coop.mix.client.rule.CanaryClient;
import com.calnelor.coop.mix.common.enums.CoopClientTypeEnum;
import com.calnelor.coop.mix.config.MixCanaryConfig;
import com.calnelor.coop.mix.service.CommonMixService;
import com.calnelor.tenantsecurity.domain.AuthorizedUser;
import com.calnelor.tenantsecurity.domain.IAuthorizedUser;
import com.calnelor.tenantsecurity.domain.UserInfoHolder;
import com.calnelor.xplatframework.model.Response;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MixCanaryUtils {

  private static final Logger log = LoggerFactory.getLogger(MixCanaryUtils.class);

  //假设mixCall为灰度方案
  public static <T> T execute(CanaryCall<T> coopCall, CanaryCall<T> mixCall) {
    // The callback not chosen is never invoked.
    T result = null;
    if (getCanaryResult()) {
      result = mixCall.apply();
    } else {
      result = coopCall.apply();
    }
    return result;
  }

  public static void execute(CanaryVoidCall coopCall, CanaryVoidCall mixCall) {
    if (getCanaryResult()) {
      mixCall.apply();
    } else {
      coopCall.apply();
    }
  }

  /**
   * The two callbacks may return different types. The chosen result is mapped to resultClass
   * through fastjson: a String result is parsed directly as JSON, and any other value is
   * serialised to JSON first, so fields are matched by name.
   */
  public static <T, P1, P2> T  execute(CanaryCall<P1> coopCall, CanaryCall<P2> mixCall, Class<T> resultClass) {
    Object result = null;
    if (getCanaryResult()) {
      log.info("<<<<<<<<<<<<<<执行灰度业务>>>>>>>>>>>>>");
      result = mixCall.apply();
    } else {
      log.info("<<<<<<<<<<<<<<执行协同业务>>>>>>>>>>>>>");
      result = coopCall.apply();
    }
    if (result instanceof String) {
      return  JSON.parseObject(result.toString(), resultClass);
    } else {
      return JSON.parseObject(JSON.toJSONString(result), resultClass);
    }
  }


  //判断灰度，否则跟进tenantId判断是否在白名单中
  public static boolean getCanaryResult() {

    //灰度上下文信息存在，或 总开关开启，则走MIX
    if (null == MixCanaryHolder.get() && !getMixCanarySwitch()) {
      //从用户上下文获取tenantId 补偿灰度上下文
      if (null != UserAuthInfoHolder.get() && UserAuthInfoHolder.get().getId() > 0) {
        // Reached only when no canary info is held, the switch is closed and a user context with a
        // positive id exists. The holder is then filled from the current tenant, and true is
        // returned only if the lookup stored info; without a user context the answer is false.
        log.info("mix灰度上下文为空，存在用户上下文，使用租户ID: {} 补偿", CurrentUser.getTenantId());
        setMixCanaryConfig(CurrentUser.getTenantId().toString());
        if (null != MixCanaryHolder.get()) {
          log.info("mxi灰度信息为空，使用用户上下文补偿后设置成功,租户ID: {}", CurrentUser.getTenantId());
          return Boolean.TRUE;
        }
      }
      return Boolean.FALSE;
    } else {
      return Boolean.TRUE;
    }
  }

  public static void setMixCanaryConfig(String tenantId) {
    setMixCanaryConfig(tenantId, null);
  }

  public static void setMixCanaryConfig(String tenantId, String taxNo) {
    // Every exception is logged and swallowed, so a failed lookup shows only as an empty
    // MixCanaryHolder.
    try {
      // 开关打开
      if (getMixCanarySwitch()) {
        // With the switch open, no lookup is made; info is stored for any tenant, replacing
        // whatever was held.
        MixCanaryInfo mixCanaryInfo = new MixCanaryInfo();
        mixCanaryInfo.setHeaderKey("mix-canary");
        mixCanaryInfo.setTenantId(tenantId);
        mixCanaryInfo.setTaxNo(taxNo);
        MixCanaryHolder.put(mixCanaryInfo);
        log.info("租户ID: {}, 灰度总开关开启，设置融合灰度成功: {}", tenantId, JsonUtils.writeObjectToJson(MixCanaryHolder.get()));
      }
      // 开关关闭,判断tenantId 或 taxNo 相同则不设置
      else {
        // With the switch closed, existing info is kept when either its tenant id or its tax
        // number equals the new one, and a null stored field never matches. For example, stored
        // tenant "7" with new tenant "7" returns early. Stored "7" with new "8" and differing tax
        // numbers clears the context and looks up again.
        MixCanaryInfo oldMixCanaryInfo = MixCanaryHolder.get();
        if (oldMixCanaryInfo != null) {
          boolean isSameTenant = Optional.ofNullable(oldMixCanaryInfo.getTenantId()).map(o -> o.equals(tenantId))
              .orElse(Boolean.FALSE);
          boolean isSameTaxNo = Optional.ofNullable(oldMixCanaryInfo.getTaxNo()).map(o -> o.equals(taxNo))
              .orElse(Boolean.FALSE);
          if (isSameTenant || isSameTaxNo) {
            return;
          }
          log.warn("设置融合灰度，前后灰度不一致:old-{},new-{}/{}", oldMixCanaryInfo, tenantId, taxNo);
          //清空灰度上下文
          MixCanaryHolder.clearContext();
        }

        // Info is stored only when the "mix-canary" route config for this tenant comes back OK
        // with a result; otherwise the holder stays empty, including after the clear above.
        CanaryClient client = (CanaryClient) CommonMixService.getClient(CoopClientTypeEnum.CANARY_CLIENT);
        BaseResult<ClientCanaryRouteConfig> result = client.getCanaryRouteConfig("mix-canary", tenantId);
        log.info("设置融合灰度 获取配置响应: {}", JsonUtils.writeObjectToJson(result));
        if (Response.OK.equals(result.getCode()) && null != result.getResult()) {
          MixCanaryInfo mixCanaryInfo = new MixCanaryInfo();
          mixCanaryInfo.setHeaderKey("mix-canary");
          mixCanaryInfo.setTenantId(tenantId);
          mixCanaryInfo.setTaxNo(taxNo);
          MixCanaryHolder.put(mixCanaryInfo);
          log.info("租户ID: {}, 设置融合灰度上下文成功: {}", tenantId, JsonUtils.writeObjectToJson(MixCanaryHolder.get()));
        } else {
          log.info("租户ID: {}, 设置融合灰度上下文失败,未找到灰度配置", tenantId);
        }
      }
    } catch (Exception e) {
      //记录异常日志
      log.error("租户ID: {}, 设置融合灰度上下文发生异常: {}", tenantId, e);
    }
  }

  public static boolean getMixCanarySwitch() {
    try {
      // Any failure while getting, casting or reading the config counts as the switch being
      // closed.
      MixCanaryConfig config = (MixCanaryConfig) CommonMixService.getClient(CoopClientTypeEnum.CANARY_CONFIG);
      return config.isOpen();
    }catch (Exception e){
      return Boolean.FALSE;
    }
  }

  public static void setCurrentUser(Long userId, String username, Long tenantId) {
    AuthorizedUser authorizedUser = new AuthorizedUser();
    // A null or non-positive userId is replaced by a generated IdGenerator id.
    authorizedUser.setId(CommonTools.isEdit(userId) ? userId : IdGenerator.nextId());
    authorizedUser.setUsername(username);
    authorizedUser.setTenantId(tenantId);
    // The user is put before the canary lookup, replacing any user already held.
    UserAuthInfoHolder.put(authorizedUser);

    setMixCanaryConfig(String.valueOf(tenantId));
  }

  public static void setCurrentUser(Long tenantId) {
    log.info("设置读取登录用户上下文，如果已经存在会进行覆盖,tenantId: {}", tenantId);
    // Passing 0 makes a new id be generated, and the username is empty; setCurrentUserAndMixCanary
    // below does exactly the same.
    setCurrentUser(0L, "", tenantId);
  }

  /**
   * 切换用户上下文和登录用户上下文
   *
   * @param tenantId
   */
  public static void setCurrentUserAndMixCanary(Long tenantId) {
    setCurrentUser(0L, "", tenantId);
  }

  public static void clearCurrentUser() {
    // Clears both contexts, so a later getCanaryResult depends on the switch alone until a user is
    // set again.
    UserAuthInfoHolder.clearContext();
    MixCanaryHolder.clearContext();
    log.info("清理用户上下文后：{}", UserInfoHolder.get());
    log.info("清理灰度上下文后：{}", MixCanaryHolder.get());
  }

  public static void setCurrentUserIfNotExists(Long userId, String username, Long tenantId) {

    // A null or non-positive tenant id is rejected with a warning, and nothing is set.
    if (!CommonTools.isEdit(tenantId)) {
      log.warn("设置用户上下文时，租户必填");
      return;
    }

    IAuthorizedUser authorizedUser = UserAuthInfoHolder.get();
    MixCanaryInfo mixCanaryInfo = MixCanaryHolder.get();
    // Skips only when the held user and the held canary info both name this tenant. Canary tenant
    // text that is not numeric converts to 0 and never matches. Any mismatch resets the user and
    // re-runs the canary setup.
    if (authorizedUser != null
        && CommonTools.isEdit(authorizedUser.getTenantId())
        && authorizedUser.getTenantId().equals(tenantId)
        && mixCanaryInfo != null
        && CommonTools.toLong(mixCanaryInfo.getTenantId()).equals(tenantId)) {
      log.info("用户上下文已存在，无需重新设置:user[{}],mix[{}]", authorizedUser.getTenantId(),mixCanaryInfo.getTenantId());
      return;
    }
    log.info("登录用户上下文不存在，进行设置:{},{},{}", userId, username, tenantId);
    setCurrentUser(userId, username, tenantId);
  }
}
