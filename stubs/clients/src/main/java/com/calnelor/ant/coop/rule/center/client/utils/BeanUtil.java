/*
 * Stand-in for BeanUtil of the maker's coop rule center client library, which cannot be had here.
 */
package com.calnelor.ant.coop.rule.center.client.utils;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.core.convert.support.DefaultConversionService;

public class BeanUtil {

    /**
     * Copies each readable source property onto the same-named writable target property,
     * converting the value to the target's type; a value that can't be converted is skipped.
     */
    public static void copyProperties(Object source, Object target) {
        BeanWrapper from = new BeanWrapperImpl(source);
        BeanWrapper to = new BeanWrapperImpl(target);
        to.setConversionService(DefaultConversionService.getSharedInstance());
        for (PropertyDescriptor property : from.getPropertyDescriptors()) {
            String name = property.getName();
            if (from.isReadableProperty(name) && to.isWritableProperty(name)) {
                try {
                    to.setPropertyValue(name, from.getPropertyValue(name));
                } catch (BeansException e) {
                    // not convertible to the target's type: left as it is
                }
            }
        }
    }
}
