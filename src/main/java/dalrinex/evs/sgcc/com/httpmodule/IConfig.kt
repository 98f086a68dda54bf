/*
 * Holds compile-time constants for the HTTP layer: app and client ids, a host and ports, base URLs
 * built by string templates from them, context paths, a certificate file name and a long
 * PUBLIC_KEY text. The three static helpers at the end let the system property app.server redirect
 * requests at run time, because const values cannot change. Each helper reads the property on
 * every call, so callers pass a constant through serverUrl, serverHost or serverPort where they
 * use it.
 */
package dalrinex.evs.sgcc.com.httpmodule

class IConfig {
    companion object {
        const val APP_ID = "217"
        const val CLIENT_ID = "1217"
        const val HOST = "203.0.113.10"
        const val PORT = 18086

        const val PORT_CORDOVA_IMG = 18085

        /**
         * Templates in a const val are resolved at compile time, so these URLs follow HOST and
         * PORT only after a rebuild. The second image URL uses plain http on PORT_CORDOVA_IMG, and
         * the others use https on PORT.
         */
        const val LEASE_IMG_URL = "https://$HOST:$PORT"
        const val LEASE_IMG_URL2 = "http://$HOST:$PORT_CORDOVA_IMG"
        const val URL_WYC = "https://$HOST:$PORT/apwycapi"
        const val URL_FS = "https://$HOST:$PORT/apego"
        const val URL_LEASE = "https://$HOST:$PORT/officialapi"
        const val URL_BUS = "https://$HOST:$PORT/busapi"

        /**
         * These are bare path segments that match the ends of URL_WYC and URL_FS, for code that
         * joins the host and the context separately.
         */
        const val CONTEXT_PATH_WYC = "apwycapi"
        const val CONTEXT_PATH_EGO = "apego"
        const val app_key = "app_server.crt"
        const val PORT_AKS_RELAY = 10201
        const val clientId = "YOUR_CLIENT_ID"
        const val isDebug = false
        const val PUBLIC_KEY =
            "MIIECTCCAvGgAwIBAgIUcQfVkdLTlJeKi7PsPj2o8KRGDoowDQYJKoZIhvcNAQELBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTkwNzIyMDIyMjUzWhcNMjAwNzIxMDIyMjUzWjBVMRkwFwYDVQQDDBBka3koQUtTMDAwMDBBS1MpMQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYJKoZIhvcNAQkBFAtha3NAZGt5LmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAPauVYzHzy9rbt5ASkMEdyoo6xl+ldZS/yfrO8aPAD11HEM0A6RvzhiqLqeUY4BOpYNq0vamu6nkC3ondSOggqVOeNxhjACF3GH0D3DlFKT8rKZ0rd7F41HOV8hPC8OHwpxH4r++5fz5Lzpibetf6j62VSDpYzbRXqSyt6ybtIktxAnsjgulGEmZGR7pp1ZkN62CjuxspCsoAiYF8AbFilHE0S9Ny6zxf0sKfCKM0dQkurssUza69PGpJwzccKPgcL1Yw2Bnpmyiy1MMHsgRh49wLe1qKNwnFfic0RHW9uwKpYpyA9zue9CRfTj4X8jHvF5dA/nRXU3O44n7iIyMwCcCAQOjgckwgcYwCQYDVR0TBAIwADALBgNVHQ8EBAMCBsAwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQUvFYHbEdxhNsIgFsANR8cL25FZjwwDQYJKoZIhvcNAQELBQADggEBAGIbi/qNk3fT4l/irj++LBLwIPaS8F1O8kTnjHHHtxNECXSlqZuZeyDLakSUbY6Gm4bWQSdE+Tz5vRNZSNDMJiXsMSPEdSYW6rLDhHo2Qq2JpL8VK13u/Fp/ZKzv1U5uW7xy6BV/ajIfcq2eRfhxlbQR8zAfRpb/qe0CGQkA6Y6McIIG2ZKRUTbtXECdEz7o15RvZTqsWOvJU8YsZVhUTHPbA3+DJlgNC9bCJfoc6QxxjCih59wXHywGA95TD3GuUj3yxBJMIkEI1aG1Zo/JPKYVusUgDwBuVyRgW3V54LsUMJuCKJtW4sZqoR8o35jIwGDa/ckeQPpjYU/5jwYY/YI="

        // 消息推送
        const val TIMES_SHARE_URL = "http://msgsvc.example/appecm/appService/rest/ecmService"

        /**
         * The one setting: the Java system property "app.server" (an origin such as
         * https://127.0.0.1:PORT) takes the place of the scheme, host and port of every back-end
         * address the code names; unset, the code's own address stays.
         */
        private fun server(): java.net.URI? = System.getProperty("app.server")?.let { java.net.URI(it) }

        @JvmStatic
        fun serverUrl(url: String): String =
            server()?.let { url.replaceFirst(Regex("^[a-z]+://[^/]+"), "${it.scheme}://${it.authority}") } ?: url

        @JvmStatic
        fun serverHost(host: String): String = server()?.host ?: host

        /**
         * URI.port is -1 when the property names no port, so in that case the given port is kept.
         */
        @JvmStatic
        fun serverPort(port: Int): Int = server()?.port?.takeIf { it != -1 } ?: port
    }
}
