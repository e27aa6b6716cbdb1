/* Stand-in for the seller pre-invoice service (/ms/api/v1/preInvoice): keeps the pre-invoices,
 * details and logs it is sent, changes them on request and answers queries from them and from the
 * seeded red/blue relations. */
package stubs.services;

import static stubs.services.StandInState.answer;
import static stubs.services.StandInState.list;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.calnelor.seller.invoice.client.model.*;
import com.calnelor.seller.invoice.client.model.vo.PreInvoiceRelationVo;
import com.calnelor.xplatframework.model.Response;
import org.springframework.beans.BeanUtils;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.*;

@RestController
@RequestMapping("/ms/api/v1/preInvoice")
public class PreInvoiceStandIn {

    private static final Integer PENDING = 1;
    private static final Integer MADE_OUT = 2;

    private final StandInState state;

    public PreInvoiceStandIn(StandInState state) {
        this.state = state;
    }

    @PostMapping("/batch/save")
    public Response<Object> save(@RequestBody PreInvoicesRequest request) {
        for (PreInvoice preInvoice : list(request.getPreInvoiceList())) {
            preInvoice.setId(preInvoice.getId() == null ? state.nextId() : preInvoice.getId());
            for (PreInvoiceDetail detail : list(preInvoice.getPreInvoiceDetails())) {
                detail.setPreInvoiceId(preInvoice.getId());
                detail.setId(detail.getId() == null ? state.nextId() : detail.getId());
            }
            state.preInvoices.put(preInvoice.getId(), preInvoice);
        }
        return Response.ok("saved");
    }

    @PostMapping("/previewInvoiceList")
    public PreviewInvoiceListResponse previewList(@RequestBody PreviewInvoiceRequest request) {
        List<Long> ids = list(request.getPreInvoiceIds());
        List<Long> billIds = list(request.getSalesBillIds());
        state.previewListBatchSizes.add(ids.isEmpty() ? billIds.size() : ids.size());
        String seller = request.getSellerTenantId() == null ? null : String.valueOf(request.getSellerTenantId());
        boolean withoutDetails = "1".equals(request.getPreviewMode()) || "3".equals(request.getPreviewMode());
        List<PreInvoice> result = new ArrayList<>();
        for (PreInvoice preInvoice : state.preInvoices.values()) {
            boolean named = ids.contains(preInvoice.getId()) || billIds.contains(preInvoice.getSalesbillId());
            if (named && (seller == null || seller.equals(preInvoice.getSellerGroupId()))) {
                PreInvoice copy = new PreInvoice();
                BeanUtils.copyProperties(preInvoice, copy);
                copy.setPreInvoiceDetails(withoutDetails ? null : preInvoice.getPreInvoiceDetails());
                result.add(copy);
            }
        }
        return answer(new PreviewInvoiceListResponse(), result);
    }

    @PostMapping({"/query-by-condition", "/preInvoice/query-by-condition"})
    public SellerPreInvoiceQueryResponse query(@RequestBody SellerPreInvoiceQueryByConditionRequest request) {
        List<PreInvoice> matches = state.preInvoices.values().stream()
                .filter(preInvoice -> StandInState.matchesAnyGroup(preInvoice, request.getGroups())).collect(Collectors.toList());
        List<SellerPreInvoice> rows = new ArrayList<>();
        for (PreInvoice preInvoice : StandInState.page(matches, request.getPageNo(), request.getPageSize())) {
            SellerPreInvoice row = new SellerPreInvoice();
            row.setId(preInvoice.getId());
            row.setSalesbillId(preInvoice.getSalesbillId() == null ? null : String.valueOf(preInvoice.getSalesbillId()));
            row.setSellerGroupId(number(preInvoice.getSellerGroupId()));
            row.setPurchaserGroupId(number(preInvoice.getPurchaserGroupId()));
            row.setSystemOrigType(preInvoice.getSystemOrigType());
            row.setSpecialAdditions(preInvoice.getSpecialAdditions());
            rows.add(row);
        }
        SellerPreInvoiceQueryResponseResult result = new SellerPreInvoiceQueryResponseResult();
        result.setTotal((long) matches.size());
        result.setTotalAmount(matches.stream().map(PreInvoice::getAmountWithTax).filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add).toPlainString());
        result.setPendingInvoiceCount((int) matches.stream().filter(p -> PENDING.equals(p.getStatus())).count());
        result.setProcessingInvoiceCount((int) matches.stream().filter(p -> MADE_OUT.equals(p.getStatus())).count());
        result.setWaitConfirmedCount(0);
        result.setChangedCount(0);
        result.setConfirmingCount(0);
        result.setPreInvoices(rows);
        return answer(new SellerPreInvoiceQueryResponse(), result);
    }

    @PostMapping("/preInvoice/previewInvoice")
    public PreviewInvoiceResponse preview(@RequestParam(required = false) Long preInvoiceId) {
        return answer(new PreviewInvoiceResponse(), state.preInvoices.get(preInvoiceId));
    }

    @PostMapping({"/update/preInvoice-by-id", "/update/preInvoice-by-ids"})
    public Response<Object> updateByIds(@RequestBody UpdatePreInvoiceByIdsRequest request) {
        String unknown = StandInState.unknown(state.preInvoices, request.getPreInvoiceIds());
        if (unknown != null) {
            return Response.failed(unknown);
        }
        for (Long id : list(request.getPreInvoiceIds())) {
            StandInState.copyNonNull(request, state.preInvoices.get(id));
        }
        return Response.ok("updated");
    }

    @PostMapping("/preInvoice/update")
    public Response<Object> updateEach(@RequestBody List<UpdatePreInvoiceByIdRequest> requests) {
        boolean known = StandInState.copyByIds(requests, UpdatePreInvoiceByIdRequest::getId,
                state.preInvoices.values(), PreInvoice::getId) != null;
        return known ? Response.ok("updated") : Response.failed("unknown pre-invoice id");
    }

    @PostMapping("/detail/update")
    public Response<Object> updateDetails(@RequestBody UpdatePreDetailRequest request) {
        boolean known = StandInState.copyByIds(request.getPreInvoiceDetails(), PreInvoiceDetail::getId,
                details().collect(Collectors.toList()), PreInvoiceDetail::getId) != null;
        return known ? Response.ok("updated") : Response.failed("unknown pre-invoice detail id");
    }

    @PostMapping("/delete/preInvoices")
    public ResponseEntity<Response<Object>> delete(@RequestBody DeletePreInvoicesRequest request) {
        List<Long> ids = list(request.getPreInvoiceIds());
        List<Long> billIds = list(request.getBillIds());
        if (ids.isEmpty() && billIds.isEmpty()) {
            return ResponseEntity.badRequest().body(Response.failed("preInvoiceIds or billIds required"));
        }
        String unknown = StandInState.unknown(state.preInvoices, ids);
        if (unknown != null) {
            return ResponseEntity.ok(Response.failed(unknown));
        }
        state.preInvoices.values().removeIf(p -> ids.contains(p.getId()) || billIds.contains(p.getSalesbillId()));
        return ResponseEntity.ok(Response.ok("deleted"));
    }

    @PostMapping("/log/add")
    public Response<Object> addLogs(@RequestBody List<LogAddRequest> logs) {
        for (LogAddRequest log : logs) {
            state.preInvoiceLogs.computeIfAbsent(log.getPreInvoiceId(), id -> new ArrayList<>()).add(log);
        }
        return Response.ok("added");
    }

    @GetMapping("/logList")
    public PreInvoiceOpLog logList(@RequestParam Long preInvoiceId) {
        List<LogAddRequest> logs = state.preInvoiceLogs.getOrDefault(preInvoiceId, Collections.emptyList());
        return answer(new PreInvoiceOpLog(), new ArrayList<>(logs));
    }

    @PostMapping("/makeOut")
    public Response<Map<String, Object>> makeOut(@RequestBody MakeOutPreInvoiceInfo request) {
        String unknown = StandInState.unknown(state.preInvoices, request.getPreInvoiceIds());
        if (unknown != null) {
            return Response.failed(unknown);
        }
        for (Long id : list(request.getPreInvoiceIds())) {
            state.preInvoices.get(id).setStatus(MADE_OUT);
        }
        Map<String, Object> result = Collections.singletonMap("taskId", String.valueOf(state.nextId()));
        return answer(new Response<Map<String, Object>>(), result);
    }

    @PostMapping("/bill-relation")
    public Response<List<Map<String, Object>>> billRelation(@RequestBody BillRelationParam request) {
        List<Map<String, Object>> rows = new ArrayList<>();
        details().forEach(detail -> {
            boolean byPreInvoice = detail.getPreInvoiceId().equals(request.getPreInvoiceId())
                    || list(request.getPreInvoiceIds()).contains(detail.getPreInvoiceId());
            boolean byBill = detail.getBillId() != null && (detail.getBillId().equals(request.getSalesBillId())
                    || list(request.getSalesBillIds()).contains(detail.getBillId()));
            if (byPreInvoice || byBill) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("preInvoiceId", detail.getPreInvoiceId());
                row.put("preInvoiceItemId", detail.getId());
                row.put("salesbillId", detail.getBillId());
                row.put("salesbillItemId", detail.getSalesbillItemId());
                row.put("batchNo", detail.getBillId());
                row.put("amountWithTax", detail.getAmountWithTax());
                row.put("status", 1);
                rows.add(row);
            }
        });
        return answer(new Response<List<Map<String, Object>>>(), rows);
    }

    @PostMapping("/redandinvalid/relation")
    public Response<List<PreInvoiceRelationVo>> redBlueRelation(@RequestBody PreinvoiceRelationRequest request) {
        List<PreInvoiceRelationVo> rows = state.redBlueRelations.stream()
                .filter(relation -> list(request.getRedPreIds()).contains(relation.getRedPreId())
                        || list(request.getOrginBluePreIds()).contains(relation.getOriginBluePreId())
                        || list(request.getNewBluePreIds()).contains(relation.getNewBluePreId()))
                .collect(Collectors.toList());
        return answer(new Response<List<PreInvoiceRelationVo>>(), rows);
    }

    /** The held details of all pre-invoices (each carries its pre-invoice id). */
    private Stream<PreInvoiceDetail> details() {
        return state.preInvoices.values().stream().flatMap(preInvoice -> list(preInvoice.getPreInvoiceDetails()).stream());
    }

    /** The number a group id holds, or null when it is not numeric. */
    private static Long number(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
