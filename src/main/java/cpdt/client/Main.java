package cpdt.client;

import cpdt.client.metrics.service.impl.MetricServiceExecutor;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationType;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.remote.cache.CacheConfigUpdater;
import cpdt.client.state.ClientState;
import cpdt.client.util.ApplicationEventListener;
import cpdt.domain.common.CategoryGroupCode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.env.PropertiesPropertySource;

/**
 * The program: reads est_desktop.properties (the file named on the command line, else the one in
 * resources), starts the context, which logs in the configured user, then announces the login,
 * sets the category group and starts the cache-message polling. It runs until it is stopped; then
 * it sends the last metrics and closes the context.
 */
public class Main {

    private static final Logger logger = LoggerFactory.getLogger(Main.class);

    private static final String CONTEXT = "applicationContext.xml";
    private static final String PROPERTIES = "est_desktop.properties";

    public static void main(String[] args) throws IOException, InterruptedException {
        ConfigurableApplicationContext context = start(loadProperties(args.length > 0 ? args[0] : null));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                context.getBean(MetricServiceExecutor.class).executeOnShutDown();
            } finally {
                context.close();
            }
        }));
        new CountDownLatch(1).await();
    }

    public static Properties loadProperties(String file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = file != null ? new FileInputStream(file)
                : Main.class.getClassLoader().getResourceAsStream(PROPERTIES)) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Starts the program with the given settings and returns its context. The calling thread is
     * the one the user is logged in on.
     */
    public static ConfigurableApplicationContext start(Properties properties) {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext();
        context.setConfigLocation(CONTEXT);
        context.getEnvironment().getPropertySources().addFirst(new PropertiesPropertySource(PROPERTIES, properties));
        context.refresh();

        ClientState clientState = context.getBean(ClientState.class);
        // The registration id is set by the last step of a completed login.
        if (clientState.getClientRegistrationId() == null) {
            logger.error("The configured user {} is not logged in", properties.getProperty("login.user"));
            return context;
        }
        context.getBean(NotificationService.class).notifyListeners(
                new ClientNotification(NotificationCategory.LOGIN, ClientNotificationType.LOGIN_SUCCESSFUL));

        CategoryGroupCode categoryGroup = CategoryGroupCode.getInstance(properties.getProperty("client.category.group"));
        clientState.setCategoryGroupCode(categoryGroup);
        for (ApplicationEventListener listener : context.getBeansOfType(ApplicationEventListener.class).values()) {
            listener.onCategoryGroupChanged(categoryGroup);
        }
        context.getBean(CacheConfigUpdater.class).checkCacheInfo();
        return context;
    }
}
