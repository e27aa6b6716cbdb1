/* Stand-in for the seller invoice service (/ms/api/v1/invoice): keeps the invoices, items, logs and
 * pre-reverse amounts it is sent, changes them on request and answers queries from them. */
package stubs.services;

import static stubs.services.StandInState.answer;
import static stubs.services.StandInState.ids;
import static stubs.services.StandInState.list;

import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.calnelor.seller.invoice.client.model.*;
import com.calnelor.seller.invoice.client.model.UpdateInvoiceItemPreReverseAmountRequest.InvoiceAmountInfo;
import com.calnelor.seller.invoice.client.model.invoice.RedFlushInvoiceNoDirectRequest;
import com.calnelor.seller.invoice.client.model.update.InvoiceAddRequest;
import com.calnelor.seller.invoice.client.model.update.InvoiceUpdateRequest;
import com.calnelor.xplatframework.apimodel.BaseAsyncResponse;
import com.calnelor.xplatframework.model.Response;
import org.springframework.web.bind.annotation.*;

@RestController
@RequestMapping("/ms/api/v1/invoice")
public class SellerInvoiceStandIn {

    private static final Integer NORMAL = 1;
    private static final Integer ABANDONED = 2;
    private static final Integer RED_FLUSHED = 3;

    private final StandInState state;

    public SellerInvoiceStandIn(StandInState state) {
        this.state = state;
    }

    @PostMapping("/invoice/action/batch-insert")
    public Response<Object> insert(@RequestBody InvoiceAddRequest request) {
        if (Integer.valueOf(1).equals(request.getOpType())) {
            for (InvoiceDetails details : list(request.getInvoiceList())) {
                SellerInvoiceInfo invoice = details.getInvoiceInfo();
                if (invoice != null) {
                    invoice.setId(invoice.getId() == null ? state.nextId() : invoice.getId());
                    invoice.setStatus(invoice.getStatus() == null ? NORMAL : invoice.getStatus());
                    state.invoices.put(invoice.getId(), invoice);
                    state.logInvoice(invoice.getId(), "insert");
                }
            }
            return Response.ok("saved");
        }
        if (!Integer.valueOf(2).equals(request.getOpType())) {
            return Response.failed("unknown opType " + request.getOpType());
        }
        List<InvoiceItem> items = list(request.getInvoiceList()).stream()
                .flatMap(details -> list(details.getInvoiceItemList()).stream()).collect(Collectors.toList());
        String unknown = StandInState.unknown(state.invoices, ids(items, InvoiceItem::getInvoiceId));
        if (unknown != null) {
            return Response.failed(unknown);
        }
        for (InvoiceItem item : items) {
            item.setId(item.getId() == null ? state.nextId() : item.getId());
            state.itemsOf(item.getInvoiceId()).add(item);
            state.logInvoice(item.getInvoiceId(), "insert-item");
        }
        return Response.ok("saved");
    }

    @PostMapping("/invoice/action/batch-update")
    public Response<Object> update(@RequestBody InvoiceUpdateRequest request) {
        List<SellerInvoiceInfo> changed = StandInState.copyByIds(request.getUpdateInvoiceList(), SellerInvoiceInfo::getId,
                state.invoices.values(), SellerInvoiceInfo::getId);
        if (changed == null) {
            return Response.failed("unknown invoice id");
        }
        changed.forEach(invoice -> state.logInvoice(invoice.getId(), "update"));
        return Response.ok("updated");
    }

    @PostMapping({"/invoice/query-by-condition", "/invoice/queryInvoiceDetailsById"})
    public InvoiceDetailsInfoResponse queryDetails(@RequestBody QuerySellerInvoiceDetailsRequest request) {
        SellerInvoiceInfo found = request.getInvoiceId() != null ? state.invoices.get(request.getInvoiceId())
                : state.invoices.values().stream().filter(invoice -> sameNumbers(request, invoice)).findFirst().orElse(null);
        return answer(new InvoiceDetailsInfoResponse(), found == null ? null : details(found, request.getQueryItem()));
    }

    @PostMapping("/invoice/queryInvoiceWithDetailsList")
    public Response<List<InvoiceDetails>> detailsList(@RequestBody QueryInvoicesReuqest request) {
        List<String> salesbillIds = list(request.getSalesbillIds()).stream().map(String::valueOf).collect(Collectors.toList());
        List<InvoiceDetails> result = state.invoices.values().stream()
                .filter(invoice -> within(request.getInvoiceIds(), invoice.getId())
                        && within(request.getPreInvoiceIds(), invoice.getPreInvoiceId())
                        && within(salesbillIds, invoice.getSalesbillId()))
                .map(invoice -> details(invoice, request.getQueryItem())).collect(Collectors.toList());
        return answer(new Response<List<InvoiceDetails>>(), result);
    }

    @PostMapping("/invoice/queryInvoice")
    public SellerInvoiceQueryResponse query(@RequestBody SellerInvoiceQueryByConditionRequest request) {
        List<SellerInvoiceInfo> matches = state.invoices.values().stream()
                .filter(invoice -> StandInState.matchesAnyGroup(invoice, request.getGroups())).collect(Collectors.toList());
        InvoicePageQueryResult page = new InvoicePageQueryResult();
        page.setTotal((long) matches.size());
        page.setNormal(matches.stream().filter(invoice -> NORMAL.equals(invoice.getStatus())).count());
        page.setAbandoned(matches.stream().filter(invoice -> ABANDONED.equals(invoice.getStatus())).count());
        page.setPanding(0L);
        page.setAuditRejected(0L);
        page.setAuditPass(0L);
        page.setList(StandInState.page(matches, request.getPageNo(), request.getPageSize()));
        return answer(new SellerInvoiceQueryResponse(), page);
    }

    @PostMapping("/invoice/queryLogsById")
    public Response<List<InvoiceOperationLog>> logs(@RequestBody LogRequest request) {
        List<InvoiceOperationLog> logs = state.invoiceLogs.getOrDefault(request.getId(), Collections.emptyList());
        return answer(new Response<List<InvoiceOperationLog>>(), new ArrayList<>(logs));
    }

    @PostMapping("/invoice/compass/queryInvoice")
    public Response<DataListResult<QuerySellerInvoice>> compass(@RequestBody QueryCompassInvoiceReuqest request) {
        List<QuerySellerInvoice> rows = new ArrayList<>();
        for (SellerInvoiceInfo invoice : state.invoices.values()) {
            if (request.getSellerTaxNo() == null || request.getSellerTaxNo().equals(invoice.getSellerTaxNo())) {
                QuerySellerInvoice row = new QuerySellerInvoice();
                row.setId(invoice.getId());
                row.setInvoiceNo(invoice.getInvoiceNo());
                rows.add(row);
            }
        }
        DataListResult<QuerySellerInvoice> result = new DataListResult<>();
        result.setTotal((long) rows.size());
        result.setList(rows);
        return answer(new Response<DataListResult<QuerySellerInvoice>>(), result);
    }

    @PostMapping({"/abandon/send-abandon-request", "/abandon/send-abandon-offline-request"})
    public BaseAsyncResponse abandon(@RequestBody AbandonSellerInvoiceRequest request) {
        return async(change(request.getInvoiceIds(), "abandon", invoice -> invoice.setStatus(ABANDONED)));
    }

    @PostMapping("/invoice/batch/reverse")
    public BaseAsyncResponse batchReverse(@RequestBody BatchReverseRequest request) {
        return async(change(request.getInvoiceIds(), "reverse", invoice -> invoice.setStatus(RED_FLUSHED)));
    }

    @PostMapping("/invoice/reverse-offline")
    public BaseAsyncResponse reverseOffline(@RequestBody RedFlushInvoiceNoDirectRequest request) {
        List<Long> ids = Collections.singletonList(request.getInvoiceId());
        return async(change(ids, "reverse", invoice -> invoice.setStatus(RED_FLUSHED)));
    }

    @PostMapping("/invoice/lockInvoice")
    public Response<Object> lock(@RequestBody LockInvoiceRequest request) {
        String unknown = change(request.getIncludes(), "lock", invoice -> invoice.setLockFlag(1));
        return unknown == null ? Response.ok("locked") : Response.failed(unknown);
    }

    @PostMapping("/invoice/unlockInvoice")
    public Response<Object> unlock(@RequestBody UnlockInvoiceRequest request) {
        String unknown = change(request.getIncludes(), "unlock", invoice -> invoice.setLockFlag(0));
        return unknown == null ? Response.ok("unlocked") : Response.failed(unknown);
    }

    @PostMapping("/invoice/lockInvoicesByIds")
    public LockInvoiceByIdsResponse lockByIds(@RequestBody LockInvoiceByIdsRequest request) {
        String unknown = change(request.getInvoiceIds(), "lock-flag", invoice -> invoice.setLockFlag(request.getLockFlag()));
        LockInvoiceByIdsResponse response = new LockInvoiceByIdsResponse();
        response.setCode(unknown == null ? Response.OK : Response.Fail);
        response.setMessage(unknown == null ? "updated" : unknown);
        response.setResult(unknown == null ? list(request.getInvoiceIds()) : null);
        return response;
    }

    @PostMapping("/update/details")
    public Response<Object> updateItems(@RequestBody UpdateInvoiceDetailRequest request) {
        List<InvoiceItem> held = state.invoiceItems.values().stream().flatMap(List::stream).collect(Collectors.toList());
        List<InvoiceItem> changed = StandInState.copyByIds(request.getInvoiceDetails(), InvoiceItem::getId, held, InvoiceItem::getId);
        if (changed == null) {
            return Response.failed("unknown invoice item id");
        }
        changed.forEach(item -> state.logInvoice(item.getInvoiceId(), "update-item"));
        return Response.ok("updated");
    }

    @PostMapping("/invoice/update-pre-reverse-amount")
    public Response<Object> preReverseAmount(@RequestBody UpdateInvoiceItemPreReverseAmountRequest request) {
        List<InvoiceAmountInfo> amounts = list(request.getInvoiceList());
        String unknown = change(ids(amounts, InvoiceAmountInfo::getInvoiceId), "pre-reverse", invoice -> { });
        if (unknown == null) {
            amounts.forEach(amount -> state.preReverseAmounts.put(amount.getInvoiceId(), amount.getPreReverseAmount()));
        }
        return unknown == null ? Response.ok("updated") : Response.failed(unknown);
    }

    @PostMapping("/split/pre-invoice")
    public SplitPreInvoiceResponse split(@RequestBody List<SplitPreInvoiceRequest> requests) {
        List<Long> preInvoiceIds = new ArrayList<>();
        for (SplitPreInvoiceRequest request : requests) {
            PreInvoice preInvoice = new PreInvoice();
            preInvoice.setId(state.nextId());
            if (request.getBillInfo() != null) {
                preInvoice.setSalesbillId(request.getBillInfo().getSalesbillId());
                preInvoice.setSalesbillNo(request.getBillInfo().getSalesbillNo());
            }
            preInvoice.setMakingReason(request.getMakingReason());
            preInvoice.setStatus(1);
            state.preInvoices.put(preInvoice.getId(), preInvoice);
            preInvoiceIds.add(preInvoice.getId());
        }
        return answer(new SplitPreInvoiceResponse(), preInvoiceIds);
    }

    private InvoiceDetails details(SellerInvoiceInfo invoice, Boolean queryItem) {
        InvoiceDetails details = new InvoiceDetails();
        details.setInvoiceInfo(invoice);
        if (Boolean.TRUE.equals(queryItem)) {
            details.setInvoiceItemList(state.invoiceItems(invoice.getId()));
        }
        return details;
    }

    /** Invoice no + code, else origin no + code, else all-electric no, as the request names them. */
    private static boolean sameNumbers(QuerySellerInvoiceDetailsRequest request, SellerInvoiceInfo invoice) {
        if (request.getInvoiceNo() != null) {
            return request.getInvoiceNo().equals(invoice.getInvoiceNo())
                    && Objects.equals(request.getInvoiceCode(), invoice.getInvoiceCode());
        }
        if (request.getOriginInvoiceNo() != null) {
            return request.getOriginInvoiceNo().equals(invoice.getOriginInvoiceNo())
                    && Objects.equals(request.getOriginInvoiceCode(), invoice.getOriginInvoiceCode());
        }
        return request.getAllElectricInvoiceNo() != null
                && request.getAllElectricInvoiceNo().equals(invoice.getAllElectricInvoiceNo());
    }

    /** True when no values are given or the value is among them. */
    private static boolean within(List<?> values, Object value) {
        return values == null || values.isEmpty() || values.contains(value);
    }

    /** Changes and logs each named invoice; answers the unknown-id message (changing nothing) or null. */
    private String change(List<Long> ids, String operation, Consumer<SellerInvoiceInfo> change) {
        String unknown = StandInState.unknown(state.invoices, ids);
        if (unknown == null) {
            for (Long id : list(ids)) {
                change.accept(state.invoices.get(id));
                state.logInvoice(id, operation);
            }
        }
        return unknown;
    }

    private static BaseAsyncResponse async(String unknown) {
        BaseAsyncResponse response = new BaseAsyncResponse();
        response.setCode(unknown == null ? Response.OK : Response.Fail);
        response.setMessage(unknown == null ? "accepted" : unknown);
        return response;
    }
}
