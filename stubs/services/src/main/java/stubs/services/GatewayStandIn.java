/* Stand-in for the gateway login, the DingTalk robot, the coop-route and phoenix id services and
 * the rule center's canary route: keeps what they are sent and answers from what is held. */
package stubs.services;

import java.util.*;

import com.calnelor.ant.coop.rule.center.client.data.canary.ClientCanaryRouteConfig;
import com.calnelor.ant.coop.rule.center.client.data.utils.BaseResult;
import com.calnelor.xplatframework.model.Response;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.*;

@RestController
public class GatewayStandIn {

    private final StandInState state;

    public GatewayStandIn(StandInState state) {
        this.state = state;
    }

    @PostMapping("/api/client/login")
    public Map<String, Object> login(@RequestBody Map<String, Object> body) {
        state.logins++;
        Map<String, Object> answer = new LinkedHashMap<>();
        if (state.gatewayClientId().equals(body.get("clientId"))
                && state.gatewayClientSecret().equals(body.get("secret"))) {
            String token = UUID.randomUUID().toString();
            state.tokens.add(token);
            answer.put("code", "1");
            answer.put("data", token);
        } else {
            answer.put("code", "0");
            answer.put("message", "unknown clientId or wrong secret");
        }
        return answer;
    }

    @PostMapping("/dingtalk/**")
    public Map<String, Object> dingtalk(@RequestBody Map<String, Object> message) {
        state.dingtalkMessages.add(message);
        return Collections.<String, Object>singletonMap("errcode", 0);
    }

    @GetMapping("/global/coop/coop-route/v1/id-generator/check")
    public String checkWorkerPair(@RequestParam Long datacenterId, @RequestParam Long workerId,
                                  @RequestParam String ip) {
        String pair = datacenterId + "-" + workerId;
        String holder = state.workerPairs.get(pair);
        if (holder != null && !holder.equals(ip)) {
            return "1";
        }
        state.workerPairs.put(pair, ip);
        return "0";
    }

    @GetMapping("/global/coop/coop-route/v1/id-generator/heartbeat")
    public String coopHeartbeat(@RequestParam Long datacenterId, @RequestParam Long workerId) {
        state.coopHeartbeats.add(datacenterId + "-" + workerId);
        return "0";
    }

    @GetMapping("/api/v1/distribute-service/apply-workerid")
    public ResponseEntity<String> applyWorkerId(@RequestHeader(value = "xforce-saas-token", required = false) String token,
                                                @RequestParam String mac,
                                                @RequestParam(required = false) String ip) {
        if (token == null || !state.tokens.contains(token)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body("token not issued by the gateway");
        }
        Long workerId = state.phoenixWorkerIds.get(mac);
        if (workerId == null) {
            workerId = state.nextPhoenixWorkerId++;
            state.phoenixWorkerIds.put(mac, workerId);
        }
        return ResponseEntity.ok(String.valueOf(workerId));
    }

    @PostMapping("/api/v1/distribute-service/send-live-status")
    public String liveStatus(@RequestBody Map<String, Object> status) {
        state.phoenixHeartbeats.add(status);
        return "0";
    }

    @GetMapping("/global/coop/rule-center/v1/canary-cliens/route")
    public BaseResult<ClientCanaryRouteConfig> canaryRoute(@RequestParam(required = false) String canaryType,
                                                           @RequestParam(required = false) String canaryRouteKey) {
        BaseResult<ClientCanaryRouteConfig> result = new BaseResult<>();
        result.setCode(Response.OK);
        if (canaryRouteKey != null && state.canaryTenants.contains(canaryRouteKey)) {
            ClientCanaryRouteConfig config = new ClientCanaryRouteConfig();
            config.setCanaryType(canaryType);
            config.setCanaryRouteKey(canaryRouteKey);
            result.setResult(config);
        }
        return result;
    }
}
