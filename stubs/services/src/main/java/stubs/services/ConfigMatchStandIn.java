/* Stand-in for the seller config service (optimal match config, from seeded configs) and the smart
 * match service (keeps match requests under task ids; polling names the held blue invoices of the
 * same seller and purchaser tax numbers). */
package stubs.services;

import static stubs.services.StandInState.answer;

import java.util.*;

import com.calnelor.seller.config.client.model.MsConfigQueryRequest;
import com.calnelor.seller.config.client.model.MsConfigWithActualItemDto;
import com.calnelor.seller.invoice.client.model.SellerInvoiceInfo;
import com.calnelor.smart.match.invoice.client.model.PollingRecommendInvoiceRequest;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceRequest;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceRequest.MatchingMain;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceResult;
import com.calnelor.xplatframework.model.Response;
import org.springframework.web.bind.annotation.*;

@RestController
public class ConfigMatchStandIn {

    private static final String SMART_MATCH = "/ms/api/v1/smart/match/invoice/async-smart-match";

    private final StandInState state;

    public ConfigMatchStandIn(StandInState state) {
        this.state = state;
    }

    @PostMapping("/ms/api/v1/config/invoiceSplitConfig/getOptimalMatchConfigActualItem")
    public Response<MsConfigWithActualItemDto> optimalConfig(@RequestBody MsConfigQueryRequest request) {
        MsConfigWithActualItemDto config = state.sellerConfigs.get(request.getConfigType() + "|" + request.getSellerTaxNo());
        return answer(new Response<MsConfigWithActualItemDto>(), config);
    }

    @PostMapping(SMART_MATCH + "/invoice")
    public Response<Long> match(@RequestBody SmartMatchInvoiceRequest request) {
        Long taskId = state.nextId();
        state.smartMatchRequests.put(taskId, request);
        return answer(new Response<Long>(), taskId);
    }

    @PostMapping(SMART_MATCH + "/pollingRecommendInvoice")
    public Response<SmartMatchInvoiceResult> poll(@RequestBody PollingRecommendInvoiceRequest request) {
        SmartMatchInvoiceRequest match = state.smartMatchRequests.get(request.getTaskId());
        if (match == null) {
            return Response.failed("unknown task " + request.getTaskId());
        }
        MatchingMain main = match.getMatchingMain();
        List<Long> invoiceIds = new ArrayList<>();
        for (SellerInvoiceInfo invoice : state.invoices.values()) {
            if (main != null && Integer.valueOf(1).equals(invoice.getStatus())
                    && Objects.equals(main.getSellerTaxNo(), invoice.getSellerTaxNo())
                    && Objects.equals(main.getPurchaserTaxNo(), invoice.getPurchaserTaxNo())) {
                invoiceIds.add(invoice.getId());
            }
        }
        SmartMatchInvoiceResult result = new SmartMatchInvoiceResult();
        result.setTaskId(request.getTaskId());
        result.setMatchId(main == null ? null : main.getMatchId());
        result.setInvoiceIds(invoiceIds);
        return answer(new Response<SmartMatchInvoiceResult>(), result);
    }
}
