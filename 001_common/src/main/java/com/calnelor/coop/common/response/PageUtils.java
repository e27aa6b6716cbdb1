/*
 * Builds paging values and sort text for queries: a page number and size become a row offset and
 * limit, and a "col,dir;col,dir" sort string becomes OrderItem entries and then an ORDER BY
 * fragment. The Page factory normalises the input, computes offset and limit, and adds the parsed
 * sort items to the Page's own order list, which the instance keeps. The three-argument
 * setPageInfo runs that factory, then calls setOffset, setLimit and setOrderByClause on a query
 * example through reflection.
 */
package com.calnelor.coop.common.response;

import com.calnelor.coop.common.client.ws.OrderItem;
import com.calnelor.coop.common.client.ws.Page;
import com.calnelor.coop.common.utils.ChangeChar;
import com.calnelor.coop.common.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@ToString
@EqualsAndHashCode
public class PageUtils {

    private static final Logger log = LoggerFactory.getLogger(PageUtils.class);

    @Getter
    @Setter
    private Integer page=1;

    @Getter
    @Setter
    private Integer size=10;

    @Getter
    @Setter
    private int limit;

    /**
     * Set only by setLimitAndOffset as (page - 1) * size; page 2 with size 10 gives 10.
     */
    @Getter
    @Setter
    private int offset;

    /**
     * Refers to the Page's orders list rather than a copy, so later removals in orderItem2OrderStr
     * change the caller's Page as well.
     */
    @Getter
    @Setter
    private List<OrderItem> orderItems;

    /**
     * Private so instances come only from the static factories, which always fill limit and
     * offset.
     */
    private PageUtils() {

    }

    /**
     * Null or values below 1 fall back to page 1 and size 10; setPageInfo(-2, 0) gives offset 0
     * and limit 10.
     */
    public static PageUtils setPageInfo(final Integer page, final Integer size) {
        PageUtils pageUtils = new PageUtils();
        pageUtils.setPage(page);
        pageUtils.setSize(size);
        if(null==page||page < 1) {
            pageUtils.setPage(1);
        }
        if(null==size||size < 1) {
            pageUtils.setSize(10);
        }

        setLimitAndOffset(pageUtils);
        return pageUtils;
    }

    public static PageUtils setPageInfo(final Page page) {
        PageUtils pageUtils = new PageUtils();
        pageUtils.setPage(page.getPage());
        pageUtils.setSize(page.getSize());

        if(null==pageUtils.getPage()||pageUtils.getPage() < 1) {
            pageUtils.setPage(1);
        }
        if(null==pageUtils.getSize()||pageUtils.getSize() < 1) {
            pageUtils.setSize(10);
        }

        setLimitAndOffset(pageUtils);
        // Appending to the caller's order list means a second call with the same Page repeats the
        // sort items.
        List<OrderItem> orderItems = sort2orderItem(page.getSorts());
        page.getOrders().addAll(orderItems);
        pageUtils.setOrderItems(page.getOrders());
        return pageUtils;
    }

    /**
     * @param page param
     * @param queryExample queryExample
     * @param entityClass 使用该类检查需要排序的字段是否在entity中存在，可传null，不检查字段是否合法
     */
    public static void setPageInfo(final Page page, final Object queryExample, final Class entityClass) {
        // Outside the try, so an exception here propagates instead of being logged.
        PageUtils pageUtils = PageUtils.setPageInfo(page);
        try {
            // Only a setter declared directly on the example's class and taking Integer is found;
            // an inherited or int-typed one makes getDeclaredMethod throw, and the remaining calls
            // are skipped.
            Method setOffsetMethod = queryExample.getClass().getDeclaredMethod("setOffset", Integer.class);
            setOffsetMethod.invoke(queryExample, pageUtils.getOffset());

            Method setLimitMethod = queryExample.getClass().getDeclaredMethod("setLimit", Integer.class);
            setLimitMethod.invoke(queryExample, pageUtils.getLimit());

            String orderStr = PageUtils.orderItem2OrderStr(pageUtils.orderItems,entityClass);
            log.info("##### orderStr={}",orderStr);
            // With no usable sort column the example's order clause is not touched.
            if(!StringUtils.isEmpty(orderStr)) {
                Method setOrderByClauseMethod = queryExample.getClass().getDeclaredMethod("setOrderByClause", String.class);
                setOrderByClauseMethod.invoke(queryExample, orderStr);
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown, and offset or limit set before the failure stay on
            // the example.
            log.error("##### 设置分页参数异常：{}",e);
        }
    }

    /**
     * 不检查排序字段是否在entity中存在
     * @param page param
     * @param queryExample queryExample
     */
    public static void setPageInfo(final Page page, final Object queryExample) {
        PageUtils.setPageInfo(page, queryExample,null);
    }

    private static void setLimitAndOffset(final PageUtils pageUtils) {
        pageUtils.setLimit(pageUtils.getSize());
        pageUtils.setOffset((pageUtils.getPage() -1) * pageUtils.getSize());
    }

    /**
     * Items are split on ';' and each item on ','; "id,DESC;name" yields id descending and name
     * ascending.
     */
    protected static List<OrderItem> sort2orderItem(final String sorts)
    {
        List<OrderItem> orderItems=new ArrayList<>();
        if(StringUtils.isEmpty(sorts))
        {
            return orderItems;
        }

        try
        {
            String[] items = sorts.split(";");
            for(String item:items)
            {
                // Empty segments, as in "a;;b", are skipped.
                if(!StringUtils.isEmpty(item))
                {
                    // A segment of only commas splits to an empty array, so reading details[0]
                    // throws and the catch returns what was parsed so far.
                    String[] details = item.split(",");

                    OrderItem orderItem=new OrderItem();
                    orderItem.setAsc(true);
                    if(null!=details[0])
                    {
                        orderItem.setColumn(details[0]);
                    }
                    // Only a case-insensitive DESC turns the item descending; any other or missing
                    // direction leaves it ascending.
                    if(details.length>1&&"DESC".equals(details[1].toUpperCase()))
                    {
                        orderItem.setAsc(false);
                    }
                    orderItems.add(orderItem);
                }
            }
        }
        catch (Exception e)
        {
            log.warn("##### 排序字段转换异常: {}",e.getMessage());
        }

        return orderItems;
    }

    /**
     * Skips items with empty or unusual column names, appends the rest as column plus " asc," or "
     * desc," and cuts the final comma, so one descending item gives "<col> desc"; returns null if
     * none remain.
     */
    public static String orderItem2OrderStr(final List<OrderItem> orderItems,final Class entityClass)
    {
        StringBuilder sb=new StringBuilder();

        Iterator<OrderItem> iterator = orderItems.iterator();
        while(iterator.hasNext())
        {
            OrderItem order = iterator.next();

            if(StringUtils.isEmpty(order.getColumn()))
            {
                continue;
            }

            // 排序字段会拼接进SQL，只允许合法的字段名
            if(!order.getColumn().matches("[A-Za-z0-9_.]+"))
            {
                continue;
            }

            // When a class is given, a column it does not declare is removed from the passed list
            // through the iterator, so it is gone for later callers too.
            if(null != entityClass)
            {
                try
                {
                    Field field=ReflectUtils.getDeclaredField(entityClass,order.getColumn());
                    if(null==field)
                    {
                        throw new RuntimeException("属性不存在");
                    }
                }
                catch (Exception e)
                {
                    iterator.remove();
                    continue;
                }
            }

            // Validation used the raw name; the text written is ChangeChar.humpToLine applied to
            // it.
            String column = ChangeChar.humpToLine(order.getColumn());
            sb.append(column);

            if(order.isAsc())
            {
                sb.append(" asc,");
            }
            else
            {
                sb.append(" desc,");
            }
        }

        if(StringUtils.isEmpty(sb.toString()))
        {
            return null;
        }

        // Drops the trailing comma after the last appended item.
        return sb.deleteCharAt(sb.length()-1).toString();
    }
}
