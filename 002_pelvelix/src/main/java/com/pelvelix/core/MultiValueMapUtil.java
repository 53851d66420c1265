/*
 * Copies request parameters from a MultiValueMap onto a bean's properties through a BeanWrapper,
 * choosing a conversion by each property's declared type. Only an oversize string stops the copy;
 * any other failure just skips that field.
 */
package com.pelvelix.core;

import com.google.common.base.Strings;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.Size;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.http.HttpStatus;
import org.springframework.util.MultiValueMap;

/**
 * MultiValueMap工具类
 */
public final class MultiValueMapUtil {
    /**
     * Handles each key independently and returns the same dst it was given. For example, "tags[]"
     * fills the property "tags".
     */
    public static <T> T map(MultiValueMap<String, String> src, T dst, Set<String> fields) {
        BeanWrapperImpl impl = new BeanWrapperImpl(dst);
        for (String key : fields) {
            try {
                String beanKey = key;
                // Strips the array-style suffix so that list parameters reach the plain property
                // name.
                if (key.endsWith("[]")) {
                    beanKey = key.substring(0, key.length() - 2);
                }
                PropertyDescriptor descriptor = impl.getPropertyDescriptor(beanKey);
                Class<?> propertyType = descriptor.getPropertyType();
                // Matches Date or any supertype of it, such as Object. The first value is read as
                // epoch milliseconds, and unparseable text leaves the property untouched.
                if (propertyType.isAssignableFrom(Date.class)) {
                    try {
                        impl.setPropertyValue(beanKey, new Date(Long.parseLong(src.getFirst(key))));
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                } else if (propertyType.isAssignableFrom(List.class)) {
                    // Passes the whole value list, not just the first entry.
                    impl.setPropertyValue(beanKey, src.get(key));
                } else {
                    String value = src.getFirst(key);
                    // An empty value for a short, int, long, float or double property becomes 0,
                    // e.g. "age=" sets age to 0.
                    if (Strings.isNullOrEmpty(value) && (propertyType.equals(short.class)
                            || propertyType.equals(int.class) || propertyType.equals(long.class)
                            || propertyType.equals(float.class) || propertyType.equals(double.class))) {
                        impl.setPropertyValue(beanKey, 0);
                    } else {
                        if (propertyType.equals(String.class)) {
                            Size sizeConstraint = descriptor.getReadMethod().getAnnotation(Size.class);
                            // 文字列の最大サイズ制限
                            if (sizeConstraint != null && value.length() > sizeConstraint.max()) {
                                // The @Size max on the getter is checked before setting. A
                                // 12-character value against max 10 yields BAD_REQUEST.
                                throw new HttpStatusException(HttpStatus.BAD_REQUEST, key + " length oversize");
                            }
                        }
                        impl.setPropertyValue(beanKey, value);
                    }
                }
            } catch (Exception e) {
                // 业务异常直接抛出，非业务异常不处理（忽略该字段的设定）
                if (e instanceof HttpStatusException) {
                    // Anything else, such as an unknown property name or a failed conversion, is
                    // swallowed and the loop goes on.
                    throw e;
                }
            }
        }
        return dst;
    }

    /**
     * Maps every key present in src.
     */
    public static <T> T map(MultiValueMap<String, String> src, T dst) {
        return map(src, dst, src.keySet());
    }
}
