/*
 * Lets objects that Spring did not create get dependency injection. Spring hands its context to
 * this component at startup, and the static autowire method reuses that context from anywhere.
 */
package com.pelvelix.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class AutowireHelper implements ApplicationContextAware {

    private static ApplicationContext applicationContext = null;

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        AutowireHelper.applicationContext = applicationContext;
    }

    /**
     * Relies on setApplicationContext having run first. Fills the given object's injectable fields
     * in place without registering it as a bean.
     */
    public static void autowire(Object classToAutowire) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(classToAutowire);
    }
}
