/*
 * Turns a page number, page size and sort string into a row offset, a row limit and ORDER BY text.
 * The Page factory also parses Page.getSorts() into OrderItem entries and appends them to the
 * Page's own order list, which the instance then holds. The three-argument setPageInfo uses that
 * factory and writes offset, limit and order text into a query example object by reflection.
 */
package com.calnelor.coop.common.page;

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
     * Rows to skip, (page - 1) * size: page 3 with size 20 gives 40, while limit stays 20.
     */
    @Getter
    @Setter
    private int offset;

    /**
     * After the Page factory this is the Page's own orders list, so items that orderItem2OrderStr
     * removes also disappear from the caller's Page.
     */
    @Getter
    @Setter
    private List<OrderItem> orderItems;

    private PageUtils() {

    }

    /**
     * A null or non-positive page becomes 1 and size becomes 10, so setPageInfo(0, null) yields
     * limit 10 and offset 0.
     */
    public static PageUtils setPageInfo(Integer page, Integer size) {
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

    public static PageUtils setPageInfo(Page page) {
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
        // The parsed items are appended to the caller's list, so calling this twice with the same
        // Page adds them twice.
        List<OrderItem> orderItems = sort2orderItem(page.getSorts());
        page.getOrders().addAll(orderItems);
        pageUtils.setOrderItems(page.getOrders());
        return pageUtils;
    }

    /**
     *
     * @param page
     * @param queryExample
     * @param entityClass 使用该类检查需要排序的字段是否在entity中存在，可传null，不检查字段是否合法
     */
    public static void setPageInfo(Page page,Object queryExample,Class entityClass) {
        // This runs outside the try, so a failure here reaches the caller, while reflective
        // failures below are only logged.
        PageUtils pageUtils = PageUtils.setPageInfo(page);
        try {
            // getDeclaredMethod finds only setters declared on the example's own class with an
            // Integer parameter; otherwise NoSuchMethodException is logged below and no later
            // setter is called.
            Method setOffsetMethod = queryExample.getClass().getDeclaredMethod("setOffset", Integer.class);
            setOffsetMethod.invoke(queryExample, pageUtils.getOffset());

            Method setLimitMethod = queryExample.getClass().getDeclaredMethod("setLimit", Integer.class);
            setLimitMethod.invoke(queryExample, pageUtils.getLimit());

            String orderStr = PageUtils.orderItem2OrderStr(pageUtils.orderItems,entityClass);
            log.info("##### orderStr={}",orderStr);
            if(!StringUtils.isEmpty(orderStr)) {
                Method setOrderByClauseMethod = queryExample.getClass().getDeclaredMethod("setOrderByClause", String.class);
                setOrderByClauseMethod.invoke(queryExample, orderStr);
            }
        } catch (Exception e) {
            // Failures are swallowed, so offset or limit may already be set on the example.
            log.error("##### 设置分页参数异常：{}",e);
        }
    }

    /**
     * 不检查排序字段是否在entity中存在
     * @param page
     * @param queryExample
     */
    public static void setPageInfo(Page page, Object queryExample) {
        PageUtils.setPageInfo(page, queryExample,null);
    }

    private static void setLimitAndOffset(PageUtils pageUtils) {
        pageUtils.setLimit(pageUtils.getSize());
        pageUtils.setOffset((pageUtils.getPage() -1) * pageUtils.getSize());
    }

    /**
     * ';' separates items and ',' separates a column from its direction, so "name,desc;age" gives
     * name descending, then age ascending; empty segments such as in "a;;b" are skipped.
     */
    protected static List<OrderItem> sort2orderItem(String sorts)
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
                if(!StringUtils.isEmpty(item))
                {
                    // An item made only of commas splits to an empty array, so details[0] throws
                    // and the catch returns the items parsed before it.
                    String[] details = item.split(",");

                    OrderItem orderItem=new OrderItem();
                    orderItem.setAsc(true);
                    if(null!=details[0])
                    {
                        orderItem.setColumn(details[0]);
                    }
                    // Direction is case-insensitive; any value other than DESC, or none, keeps
                    // ascending.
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
     * Appends each usable item as its column plus " asc," or " desc," and drops the last comma, so
     * two items give "<a> desc,<b> asc"; returns null when nothing was appended.
     */
    public static String orderItem2OrderStr(List<OrderItem> orderItems,Class entityClass)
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

            // A column the entity class lacks, whether ReflectUtils.getDeclaredField returns null
            // or throws, is removed from the passed list itself, not just skipped.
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

            // The checks above ran on the raw name; the text appended is its ChangeChar.humpToLine
            // form.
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

        // Removes the comma left after the last item.
        return sb.deleteCharAt(sb.length()-1).toString();
    }
}
