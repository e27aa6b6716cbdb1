/*
 * Turns page and size into limit and offset, parses sort strings into OrderItem lists, and uses
 * reflection to write offset, limit and an ORDER BY clause into a query-example object.
 * setPageInfo(Page) builds and normalises the state. The example-taking overloads then push that
 * state through setOffset, setLimit and setOrderByClause. Sort columns are kept only if they look
 * like plain identifiers and, when an entity class is given, are declared on it.
 */
package com.calnelor.coop.common.utils;

import com.calnelor.coop.common.client.ws.OrderItem;
import com.calnelor.coop.common.client.ws.Page;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@Data
public class PageUtils {

    private static final Logger log = LoggerFactory.getLogger(PageUtils.class);

    /**
     * 查询页号
     */
    private Integer page = 1;
    /**
     * 每页记录数
     */
    private Integer size = 10;

    /**
     * 分页参数
     */
    private int limit;
    private int offset;

    /**
     * 排序字段, 按照排序数组的顺序.
     */
    private List<OrderItem> orderItems;

    /**
     * Private, so instances come only from the static setPageInfo factories.
     */
    private PageUtils() {
        // nothing to do
    }

    /**
     * 设置分页信息
     */
    public static PageUtils setPageInfo(final Integer page, final Integer size) {
        final PageUtils pageUtils = new PageUtils();
        pageUtils.setPage(page);
        pageUtils.setSize(size);

        // A null or sub-1 value falls back to page 1 and size 10, so the offset computed later is
        // never negative.
        if ((null == page) || (page < 1)) {
            pageUtils.setPage(1);
        }
        if ((null == size) || (size < 1)) {
            pageUtils.setSize(10);
        }

        setLimitAndOffset(pageUtils);

        return pageUtils;
    }

    /**
     * 从接口入参Page 初始化PageUtils
     */
    public static PageUtils setPageInfo(final Page page) {
        final PageUtils pageUtils = new PageUtils();
        pageUtils.setPage(page.getPage());
        pageUtils.setSize(page.getSize());

        if ((null == pageUtils.getPage()) || (pageUtils.getPage() < 1)) {
            pageUtils.setPage(1);
        }
        if ((null == pageUtils.getSize()) || (pageUtils.getSize() < 1)) {
            pageUtils.setSize(10);
        }

        setLimitAndOffset(pageUtils);

        // 排序
        List<OrderItem> orderItems = sort2orderItem(page.getSorts());
        // Parsed sorts are appended after any orders already on the Page, and that same list
        // becomes orderItems, so the Page is changed in place; calling this twice on one Page adds
        // the sorts twice.
        page.getOrders().addAll(orderItems);
        pageUtils.setOrderItems(page.getOrders());

        return pageUtils;
    }

    /**
     * 通过反射将分页及排序信息设置到查询条件中
     * @param queryExample 查询条件
     */
    @SuppressWarnings("unchecked")
    public static void setPageInfo(final Page page, final Object queryExample, final Class entityClass) {
        final PageUtils pageUtils = setPageInfo(page);
        try {
            // 从page对象中将分页配置设置到查询条件中
            final Method setOffsetMethod = queryExample.getClass().getDeclaredMethod("setOffset", Integer.class);
            setOffsetMethod.invoke(queryExample, pageUtils.getOffset());
            final Method setLimitMethod = queryExample.getClass().getDeclaredMethod("setLimit", Integer.class);
            setLimitMethod.invoke(queryExample, pageUtils.getLimit());

            // 从page 对象中将排序字段取出，放在查询条件中
            String orderStr = orderItem2OrderStr(pageUtils.orderItems, entityClass);
            log.info("##### orderStr={}", orderStr);
            // The ORDER BY clause is set only when at least one column survived filtering;
            // otherwise orderItem2OrderStr returns null.
            if (!StringUtils.isEmpty(orderStr)) {
                final Method setOrderByClauseMethod = queryExample.getClass().getDeclaredMethod("setOrderByClause", String.class);
                setOrderByClauseMethod.invoke(queryExample, orderStr);
            }
        } catch (Exception e) {
            log.error("##### 设置分页参数异常：{}", e);
        }
    }

    /**
     * 设置分页信息到查询条件中
     */
    public static void setPageInfo(final Page page, final Object queryExample) {
       setPageInfo(page, queryExample, null);
    }

    /**
     * Example: page 3 with size 20 gives limit 20 and offset (3 - 1) * 20 = 40.
     */
    private static void setLimitAndOffset(final PageUtils pageUtils) {
        pageUtils.setLimit(pageUtils.getSize());
        pageUtils.setOffset((pageUtils.getPage() - 1) * pageUtils.getSize());
    }

    protected static List<OrderItem> sort2orderItem(final String sorts) {
        List<OrderItem> orderItems = new ArrayList<>();
        if (StringUtils.isEmpty(sorts)) {
            return orderItems;
        }

        try {
            // Example: "name,desc;age" yields name descending, then age ascending. Empty segments
            // are skipped, any direction other than DESC (in any case) stays ascending, and extra
            // comma parts are ignored.
            String[] items = sorts.split(";");
            for (String item : items) {
                if (!StringUtils.isEmpty(item)) {
                    String[] details = item.split(",");
                    OrderItem orderItem = new OrderItem();
                    orderItem.setAsc(true);
                    if (null != details[0]) {
                        orderItem.setColumn(details[0]);
                    }
                    if (details.length > 1) {
                        if ("DESC".equals(details[1].toUpperCase())) {
                            orderItem.setAsc(false);
                        }
                    }
                    orderItems.add(orderItem);
                }
            }
        } catch (Exception e) {
            // On an exception, the items parsed before it are still returned.
            log.warn("##### 排序字段转换异常: {}", e.getMessage());
        }

        return orderItems;
    }

    public static String orderItem2OrderStr(final List<OrderItem> orderItems, final Class entityClass) {
        final StringBuilder sb = new StringBuilder();
        Iterator<OrderItem> iterator = orderItems.iterator();
        while (iterator.hasNext()) {
            OrderItem order = iterator.next();
            if (StringUtils.isEmpty(order.getColumn())) {
                continue;
            }
            // 排序字段会直接拼入SQL，只允许普通标识符
            if (!order.getColumn().matches("^[A-Za-z_][A-Za-z0-9_.]*$")) {
                continue;
            }
            // If the entity class does not declare the field, the item is removed from the
            // caller's list itself, which is the Page's orders list when reached via setPageInfo.
            if (null != entityClass) {
                try {
                    Field field = ReflectUtils.getDeclaredField(entityClass, order.getColumn());
                    if (null == field) {
                        throw new RuntimeException("属性不存在");
                    }
                } catch (Exception e) {
                    iterator.remove();
                    continue;
                }
            }

            String column = ChangeChar.humpToLine(order.getColumn());
            sb.append(column);
            if (order.isAsc()) {
                sb.append(" asc,");
            } else {
                sb.append(" desc,");
            }
        }

        if (StringUtils.isEmpty(sb.toString())) {
            return null;
        }

        // Each column ends with a trailing comma, so the last one is dropped, giving e.g. "name
        // desc,age asc".
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

}
