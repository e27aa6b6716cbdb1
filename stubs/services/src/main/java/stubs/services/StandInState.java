/* Stand-in for the data of every server the library calls: the in-memory tables the stand-ins keep
 * and answer from, with seeding and reading methods for tests and the example. */
package stubs.services;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.calnelor.seller.config.client.model.MsConfigWithActualItemDto;
import com.calnelor.seller.invoice.client.model.*;
import com.calnelor.seller.invoice.client.model.vo.PreInvoiceRelationVo;
import com.calnelor.smart.match.invoice.client.model.SmartMatchInvoiceRequest;
import com.calnelor.xplatframework.model.Response;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Thread-safe: the public methods are synchronized on this object, and every request is served
 * under the same lock (see StandInServer), so the stand-ins use the tables below directly.
 */
@Component
public class StandInState {

    private final String clientId;
    private final String clientSecret;
    private final AtomicLong ids = new AtomicLong(1000);

    int logins;
    final Set<String> tokens = new HashSet<>();
    final List<Map<String, Object>> dingtalkMessages = new ArrayList<>();
    final Map<String, String> workerPairs = new LinkedHashMap<>();
    final List<String> coopHeartbeats = new ArrayList<>();
    long nextPhoenixWorkerId = 1;
    final Map<String, Long> phoenixWorkerIds = new LinkedHashMap<>();
    final List<Map<String, Object>> phoenixHeartbeats = new ArrayList<>();
    final Set<String> canaryTenants = new HashSet<>();

    final Map<Long, SellerInvoiceInfo> invoices = new LinkedHashMap<>();
    final Map<Long, List<InvoiceItem>> invoiceItems = new HashMap<>();
    final Map<Long, List<InvoiceOperationLog>> invoiceLogs = new HashMap<>();
    final Map<Long, BigDecimal> preReverseAmounts = new HashMap<>();

    final Map<Long, PreInvoice> preInvoices = new LinkedHashMap<>();
    final Map<Long, List<LogAddRequest>> preInvoiceLogs = new HashMap<>();
    final List<Integer> previewListBatchSizes = new ArrayList<>();
    final List<PreInvoiceRelationVo> redBlueRelations = new ArrayList<>();

    final Map<String, MsConfigWithActualItemDto> sellerConfigs = new HashMap<>();
    final Map<Long, SmartMatchInvoiceRequest> smartMatchRequests = new HashMap<>();

    public StandInState(@Value("${stand-in.gateway.client-id}") String clientId,
                        @Value("${stand-in.gateway.client-secret}") String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String gatewayClientId() {
        return clientId;
    }

    public String gatewayClientSecret() {
        return clientSecret;
    }

    public synchronized int loginCount() {
        return logins;
    }

    public synchronized boolean isIssuedToken(String token) {
        return tokens.contains(token);
    }

    public synchronized List<Map<String, Object>> dingtalkMessages() {
        return new ArrayList<>(dingtalkMessages);
    }

    public synchronized void holdWorkerPair(long datacenterId, long workerId, String ip) {
        workerPairs.put(datacenterId + "-" + workerId, ip);
    }

    public synchronized Map<String, String> workerPairs() {
        return new LinkedHashMap<>(workerPairs);
    }

    public synchronized List<String> coopHeartbeats() {
        return new ArrayList<>(coopHeartbeats);
    }

    public synchronized void setNextPhoenixWorkerId(long next) {
        nextPhoenixWorkerId = next;
    }

    public synchronized Map<String, Long> phoenixWorkerIds() {
        return new LinkedHashMap<>(phoenixWorkerIds);
    }

    public synchronized List<Map<String, Object>> phoenixHeartbeats() {
        return new ArrayList<>(phoenixHeartbeats);
    }

    public synchronized void addCanaryTenant(String tenantId) {
        canaryTenants.add(tenantId);
    }

    public synchronized SellerInvoiceInfo invoice(Long id) {
        return invoices.get(id);
    }

    public synchronized List<InvoiceItem> invoiceItems(Long invoiceId) {
        return new ArrayList<>(invoiceItems.getOrDefault(invoiceId, Collections.<InvoiceItem>emptyList()));
    }

    public synchronized BigDecimal preReverseAmount(Long invoiceId) {
        return preReverseAmounts.get(invoiceId);
    }

    public synchronized PreInvoice preInvoice(Long id) {
        return preInvoices.get(id);
    }

    public synchronized List<Integer> previewListBatchSizes() {
        return new ArrayList<>(previewListBatchSizes);
    }

    public synchronized void addRedBlueRelation(Long redPreId, Long originBluePreId, Long newBluePreId) {
        PreInvoiceRelationVo relation = new PreInvoiceRelationVo();
        relation.setRedPreId(redPreId);
        relation.setOriginBluePreId(originBluePreId);
        relation.setNewBluePreId(newBluePreId);
        redBlueRelations.add(relation);
    }

    public synchronized void addSellerConfig(String configType, String sellerTaxNo, MsConfigWithActualItemDto config) {
        sellerConfigs.put(configType + "|" + sellerTaxNo, config);
    }

    public synchronized SmartMatchInvoiceRequest smartMatchRequest(Long taskId) {
        return smartMatchRequests.get(taskId);
    }

    /** Clears all tables, counters and seeds; new ids keep counting up so none is handed out twice. */
    public synchronized void reset() {
        logins = 0;
        nextPhoenixWorkerId = 1;
        for (Collection<?> table : Arrays.<Collection<?>>asList(tokens, dingtalkMessages, coopHeartbeats,
                phoenixHeartbeats, canaryTenants, previewListBatchSizes, redBlueRelations)) {
            table.clear();
        }
        for (Map<?, ?> table : Arrays.<Map<?, ?>>asList(workerPairs, phoenixWorkerIds, invoices, invoiceItems,
                invoiceLogs, preReverseAmounts, preInvoices, preInvoiceLogs, sellerConfigs, smartMatchRequests)) {
            table.clear();
        }
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    List<InvoiceItem> itemsOf(Long invoiceId) {
        return invoiceItems.computeIfAbsent(invoiceId, id -> new ArrayList<>());
    }

    void logInvoice(Long invoiceId, String operation) {
        InvoiceOperationLog log = new InvoiceOperationLog();
        log.setInvoiceId(invoiceId);
        log.setOperation(operation);
        invoiceLogs.computeIfAbsent(invoiceId, id -> new ArrayList<>()).add(log);
    }

    /** The list, or an empty one for null. */
    static <T> List<T> list(List<T> values) {
        return values == null ? Collections.<T>emptyList() : values;
    }

    /** The ids of the rows. */
    static <T> List<Long> ids(List<T> rows, Function<T, Long> id) {
        return list(rows).stream().map(id).collect(Collectors.toList());
    }

    /** A message naming the first id the table does not hold, or null when it holds them all. */
    static String unknown(Map<Long, ?> table, List<Long> ids) {
        for (Long id : list(ids)) {
            if (!table.containsKey(id)) {
                return "unknown id " + id;
            }
        }
        return null;
    }

    /** Copies the non-null properties of source onto the same-named properties of target. */
    static void copyNonNull(Object source, Object target) {
        BeanWrapper wrapper = new BeanWrapperImpl(source);
        String[] nulls = Arrays.stream(wrapper.getPropertyDescriptors()).map(PropertyDescriptor::getName)
                .filter(name -> wrapper.isReadableProperty(name) && wrapper.getPropertyValue(name) == null)
                .toArray(String[]::new);
        BeanUtils.copyProperties(source, target, nulls);
    }

    /**
     * Copies the non-null properties of each change onto the held row of the same id and answers
     * the changed rows; answers null, changing nothing, when a change names an id not held.
     */
    static <S, T> List<T> copyByIds(List<S> changes, Function<S, Long> changeId, Collection<T> held, Function<T, Long> heldId) {
        Map<Long, T> byId = new HashMap<>();
        held.forEach(row -> byId.put(heldId.apply(row), row));
        List<T> targets = list(changes).stream().map(change -> byId.get(changeId.apply(change))).collect(Collectors.toList());
        if (targets.contains(null)) {
            return null;
        }
        for (int i = 0; i < targets.size(); i++) {
            copyNonNull(changes.get(i), targets.get(i));
        }
        return targets;
    }

    /** True when no groups are given or in one group every named property, as a String, equals the value. */
    static boolean matchesAnyGroup(Object bean, List<List<RequestField>> groups) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        return groups == null || groups.isEmpty() || groups.stream().anyMatch(group -> list(group).stream()
                .allMatch(field -> field.getName() != null && wrapper.isReadableProperty(field.getName())
                        && Objects.equals(field.getValue(), Objects.toString(wrapper.getPropertyValue(field.getName()), null))));
    }

    /** One page (pageNo 1-based) of the rows; all rows when no page size is given. */
    static <T> List<T> page(List<T> rows, Integer pageNo, Integer pageSize) {
        if (pageSize == null || pageSize <= 0) {
            return rows;
        }
        long from = (long) (Math.max(pageNo == null ? 1 : pageNo, 1) - 1) * pageSize;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + pageSize)));
    }

    /** The response with code OK and the result. */
    static <T, R extends Response<T>> R answer(R response, T result) {
        response.setCode(Response.OK);
        response.setResult(result);
        return response;
    }
}
