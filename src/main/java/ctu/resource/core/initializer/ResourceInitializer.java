/*
 * Registers scanned resource metadata with a remote resource service in one batch request. A
 * caller gets the shared instance from getInstance and then calls init with the scan result. init
 * skips everything in dev mode, checks the configured service URL, fetches an admin token through
 * TokenProvider and builds a GenericRestClient with it. It then posts one CreateResourceRequest
 * per resource, each tagged with this instance's service name.
 */
package ctu.resource.core.initializer;

import ctu.resource.core.client.GenericRestClient;
import ctu.resource.core.model.CreateResourceRequest;
import ctu.resource.core.scanner.ResourceScanner;
import ctu.resource.core.utils.ProcessInfoUtil;
import ctu.resource.core.utils.TokenProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class ResourceInitializer {
    private final String serviceUrl;
    private final String serviceName;
    private static final String CREATE_RESOURCE_URL = "/resources";
    private static final String CREATE_RESOURCE_LIST_URL = "/resources/list";
    private static ResourceInitializer INSTANCE;

    private ResourceInitializer(String serviceUrl, String serviceName) {
        this.serviceUrl = serviceUrl;
        this.serviceName = serviceName;
    }

    /**
     * Creates the shared instance lazily; only the first call's arguments are used, and later
     * calls get that instance back even if they pass a different URL or name.
     */
    public static ResourceInitializer getInstance(String serviceUrl, String serviceName) {
        if (Objects.isNull(INSTANCE)) {
            INSTANCE = new ResourceInitializer(serviceUrl, serviceName);
        }
        return INSTANCE;
    }

    public void init(List<ResourceScanner.ResourceMetadata> resources) throws IOException, InterruptedException {
        // ProcessInfoUtil decides dev mode from the local host address; if so, one line in
        // Logger's layout is printed and the method returns before any token or network request.
        if (ProcessInfoUtil.isDevMode()) {
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date());
            String threadName = Thread.currentThread().getName();
            String log = String.format(
                "%s INFO [%s] (%s) Disabled the resource scan process on dev mode.",
                timestamp,
                "com.ctu.iotlab",
                threadName
            );
            System.out.println(log);
            return;
        }

        // Checked before fetching a token, so a null, empty or whitespace-only URL fails without
        // contacting the authorization server.
        if (StringUtils.isBlank(serviceUrl)) {
            throw new IllegalStateException("Cannot get resource URL from configuration.");
        }

        String accessToken = TokenProvider.getAdminToken();
        GenericRestClient client = new GenericRestClient(serviceUrl, accessToken);

        this.createResourceList(client, resources);
    }

    private void createResource(GenericRestClient client, ResourceScanner.ResourceMetadata resource) throws IOException, InterruptedException {
        if (Objects.isNull(resource)) {
            return;
        }

        CreateResourceRequest model = new CreateResourceRequest(
            resource.name(),
            resource.displayName(),
            this.serviceName,
            Arrays.asList(resource.defaultRoles())
        );

        client.post(CREATE_RESOURCE_URL, model, String.class);
    }

    private void createResourceList(
        GenericRestClient client,
        List<ResourceScanner.ResourceMetadata> resources
    ) throws IOException, InterruptedException {
        // A null or empty list sends no request at all.
        if (Objects.isNull(resources) || resources.isEmpty()) {
            return;
        }

        // Example: two scanned methods yield two requests, both carrying this.serviceName, with
        // each annotation's roles array wrapped as a list.
        List<CreateResourceRequest> requests = resources.stream().map(resource -> new CreateResourceRequest(
            resource.name(),
            resource.displayName(),
            this.serviceName,
            Arrays.asList(resource.defaultRoles())
        )).toList();

        // The whole batch goes in a single POST; the reply is read as a raw List and not used.
        client.post(CREATE_RESOURCE_LIST_URL, requests, List.class);
    }

    private boolean isDevMode() {
        String hostAddress = InetAddress.getLoopbackAddress().getHostAddress();

        return hostAddress.startsWith("127.") || "localhost".equals(hostAddress);
    }
}
