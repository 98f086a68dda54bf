/*
 * Wraps one shared CryptoUtils instance so that strings bound for the server can be encrypted and
 * server replies decrypted. Every call passes the same host, relay port and certificate string.
 * The two raw calls, encodeDataToServer and decodeDataFromServer, turn the library's output into a
 * String and drop a leading "00000" when it is present. Four wrappers check a stored switch, "ego"
 * for encodeData and decodeData and "wyc" for the WYC pair, and call the raw methods only when
 * that switch reads "on"; otherwise they return the input unchanged. All members live in the
 * companion object, so callers use them without an instance and share one cryptoUtils.
 */
package com.evtevia.evs.dalrinex.utils.http

import android.content.Context

import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.talrinor.platform.CryptoUtils
import dalrinex.evs.sgcc.com.httpmodule.IConfig

class EncodeData(context: Context) {
    companion object {
        private var context: Context? = null
        /**
         * Created once, when the companion object is first used, and shared by every method here;
         * the ?. calls below allow it to be null.
         */
        private var cryptoUtils: CryptoUtils? = CryptoUtils.newInstance(context)

        /**
         * Starts automatic handshaking with the same host, relay port and certificate that the
         * encode and decode calls pass, so all four places must change together if one of them
         * changes.
         */
        fun startAutoHandshake() {
            cryptoUtils?.startAutoHandshake(
                IConfig.serverHost("203.0.113.10"),
                IConfig.serverPort(IConfig.PORT_AKS_RELAY), //自动握手端口
                "MIIECTCCAvGgAwIBAgIUcQfVkdLTlJeKi7PsPj2o8KRGDoowDQYJKoZIhvcNAQELBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTkwNzIyMDIyMjUzWhcNMjAwNzIxMDIyMjUzWjBVMRkwFwYDVQQDDBBka3koQUtTMDAwMDBBS1MpMQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYJKoZIhvcNAQkBFAtha3NAZGt5LmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAPauVYzHzy9rbt5ASkMEdyoo6xl+ldZS/yfrO8aPAD11HEM0A6RvzhiqLqeUY4BOpYNq0vamu6nkC3ondSOggqVOeNxhjACF3GH0D3DlFKT8rKZ0rd7F41HOV8hPC8OHwpxH4r++5fz5Lzpibetf6j62VSDpYzbRXqSyt6ybtIktxAnsjgulGEmZGR7pp1ZkN62CjuxspCsoAiYF8AbFilHE0S9Ny6zxf0sKfCKM0dQkurssUza69PGpJwzccKPgcL1Yw2Bnpmyiy1MMHsgRh49wLe1qKNwnFfic0RHW9uwKpYpyA9zue9CRfTj4X8jHvF5dA/nRXU3O44n7iIyMwCcCAQOjgckwgcYwCQYDVR0TBAIwADALBgNVHQ8EBAMCBsAwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQUvFYHbEdxhNsIgFsANR8cL25FZjwwDQYJKoZIhvcNAQELBQADggEBAGIbi/qNk3fT4l/irj++LBLwIPaS8F1O8kTnjHHHtxNECXSlqZuZeyDLakSUbY6Gm4bWQSdE+Tz5vRNZSNDMJiXsMSPEdSYW6rLDhHo2Qq2JpL8VK13u/Fp/ZKzv1U5uW7xy6BV/ajIfcq2eRfhxlbQR8zAfRpb/qe0CGQkA6Y6McIIG2ZKRUTbtXECdEz7o15RvZTqsWOvJU8YsZVhUTHPbA3+DJlgNC9bCJfoc6QxxjCih59wXHywGA95TD3GuUj3yxBJMIkEI1aG1Zo/JPKYVusUgDwBuVyRgW3V54LsUMJuCKJtW4sZqoR8o35jIwGDa/ckeQPpjYU/5jwYY/YI="
            )
        }

        /**
         * Encrypts content for the server, passing the current time in milliseconds as the second
         * argument and null for the three slots after it. If cryptoUtils is null or the library
         * returns null, !! throws NullPointerException rather than falling back to the plaintext.
         */
        fun encodeDataToServer(content: String): String {
            return String(
                cryptoUtils?.encodeDataToServer(
                    content,
                    System.currentTimeMillis(),
                    null,
                    null,
                    null,
                    "MIIECTCCAvGgAwIBAgIUcQfVkdLTlJeKi7PsPj2o8KRGDoowDQYJKoZIhvcNAQELBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTkwNzIyMDIyMjUzWhcNMjAwNzIxMDIyMjUzWjBVMRkwFwYDVQQDDBBka3koQUtTMDAwMDBBS1MpMQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYJKoZIhvcNAQkBFAtha3NAZGt5LmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAPauVYzHzy9rbt5ASkMEdyoo6xl+ldZS/yfrO8aPAD11HEM0A6RvzhiqLqeUY4BOpYNq0vamu6nkC3ondSOggqVOeNxhjACF3GH0D3DlFKT8rKZ0rd7F41HOV8hPC8OHwpxH4r++5fz5Lzpibetf6j62VSDpYzbRXqSyt6ybtIktxAnsjgulGEmZGR7pp1ZkN62CjuxspCsoAiYF8AbFilHE0S9Ny6zxf0sKfCKM0dQkurssUza69PGpJwzccKPgcL1Yw2Bnpmyiy1MMHsgRh49wLe1qKNwnFfic0RHW9uwKpYpyA9zue9CRfTj4X8jHvF5dA/nRXU3O44n7iIyMwCcCAQOjgckwgcYwCQYDVR0TBAIwADALBgNVHQ8EBAMCBsAwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQUvFYHbEdxhNsIgFsANR8cL25FZjwwDQYJKoZIhvcNAQELBQADggEBAGIbi/qNk3fT4l/irj++LBLwIPaS8F1O8kTnjHHHtxNECXSlqZuZeyDLakSUbY6Gm4bWQSdE+Tz5vRNZSNDMJiXsMSPEdSYW6rLDhHo2Qq2JpL8VK13u/Fp/ZKzv1U5uW7xy6BV/ajIfcq2eRfhxlbQR8zAfRpb/qe0CGQkA6Y6McIIG2ZKRUTbtXECdEz7o15RvZTqsWOvJU8YsZVhUTHPbA3+DJlgNC9bCJfoc6QxxjCih59wXHywGA95TD3GuUj3yxBJMIkEI1aG1Zo/JPKYVusUgDwBuVyRgW3V54LsUMJuCKJtW4sZqoR8o35jIwGDa/ckeQPpjYU/5jwYY/YI=",
                    IConfig.serverHost("203.0.113.10"),
                    IConfig.serverPort(IConfig.PORT_AKS_RELAY)
                )!!
            ).run {
                // Drops an exact five-character "00000" prefix: "00000abc" becomes "abc", while
                // "10000abc" is returned whole because all five characters must match.
                val length = 5
                if (substring(0, length) == "00000") substring(length, this.length)
                else this
            }
        }

        /**
         * Decrypts a server reply with the same host, port and certificate as encodeDataToServer,
         * though the library takes them in a different argument order, so keep each call's order
         * as it is. The same !! rule applies when cryptoUtils or the result is null.
         */
        fun decodeDataFromServer(content: String): String {
            return String(
                cryptoUtils?.decodeDataFromServer(
                    content,
                    null,
                    IConfig.serverHost("203.0.113.10"),
                    IConfig.serverPort(IConfig.PORT_AKS_RELAY),
                    "MIIECTCCAvGgAwIBAgIUcQfVkdLTlJeKi7PsPj2o8KRGDoowDQYJKoZIhvcNAQELBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTkwNzIyMDIyMjUzWhcNMjAwNzIxMDIyMjUzWjBVMRkwFwYDVQQDDBBka3koQUtTMDAwMDBBS1MpMQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYJKoZIhvcNAQkBFAtha3NAZGt5LmNvbTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAPauVYzHzy9rbt5ASkMEdyoo6xl+ldZS/yfrO8aPAD11HEM0A6RvzhiqLqeUY4BOpYNq0vamu6nkC3ondSOggqVOeNxhjACF3GH0D3DlFKT8rKZ0rd7F41HOV8hPC8OHwpxH4r++5fz5Lzpibetf6j62VSDpYzbRXqSyt6ybtIktxAnsjgulGEmZGR7pp1ZkN62CjuxspCsoAiYF8AbFilHE0S9Ny6zxf0sKfCKM0dQkurssUza69PGpJwzccKPgcL1Yw2Bnpmyiy1MMHsgRh49wLe1qKNwnFfic0RHW9uwKpYpyA9zue9CRfTj4X8jHvF5dA/nRXU3O44n7iIyMwCcCAQOjgckwgcYwCQYDVR0TBAIwADALBgNVHQ8EBAMCBsAwbAYDVR0fBGUwYzBhoF+gXYZbaHR0cDovL3RvcGNhLmQuY2hpbmFiYW5rLmNvbS5jbi9wdWJsaWMvaXRydXNjcmw/Q0E9MUVFNDVCNzE2RDA5QTQ5MjgyQjEzNDZBMkNDM0M2MjczMTEzODBFQjAfBgNVHSMEGDAWgBQIrG8B7ru+w5RXOmnV3H+vfhy04DAdBgNVHQ4EFgQUvFYHbEdxhNsIgFsANR8cL25FZjwwDQYJKoZIhvcNAQELBQADggEBAGIbi/qNk3fT4l/irj++LBLwIPaS8F1O8kTnjHHHtxNECXSlqZuZeyDLakSUbY6Gm4bWQSdE+Tz5vRNZSNDMJiXsMSPEdSYW6rLDhHo2Qq2JpL8VK13u/Fp/ZKzv1U5uW7xy6BV/ajIfcq2eRfhxlbQR8zAfRpb/qe0CGQkA6Y6McIIG2ZKRUTbtXECdEz7o15RvZTqsWOvJU8YsZVhUTHPbA3+DJlgNC9bCJfoc6QxxjCih59wXHywGA95TD3GuUj3yxBJMIkEI1aG1Zo/JPKYVusUgDwBuVyRgW3V54LsUMJuCKJtW4sZqoR8o35jIwGDa/ckeQPpjYU/5jwYY/YI="
                )!!
            ).run {
                // Same prefix rule as in encodeDataToServer; if the marker changes, both copies
                // must change together.
                val length = 5
                if (substring(0, length) == "00000") substring(length, this.length)
                else this
            }
        }

        /**
         * Reads the "ego" switch through a new ISPUtil on every call, so a change to the stored
         * value takes effect on the next request. Any value other than exactly "on", such as "ON"
         * or a missing value, sends jsonStr unchanged.
         */
        fun encodeData(jsonStr: String): String {
            return if (ISPUtil(
                    BaseApplication.instance,
                    "signal"
                ).getStringValue("ego") == "on"
            ) {
                encodeDataToServer(jsonStr)
            } else {
                jsonStr
            }
        }

        /**
         * Mirror of encodeData that reads the same "ego" key, so encoding and decoding are
         * switched on or off together.
         */
        fun decodeData(str: String): String {
            return if (ISPUtil(
                    BaseApplication.instance,
                    "signal"
                ).getStringValue("ego").equals("on")
            ) {
                decodeDataFromServer(str)
            } else {
                str
            }
        }

        /**
         * Same gate as encodeData but keyed on "wyc" in the same "signal" store, so this pair can
         * be switched independently of "ego".
         */
        fun encodeDataWYC(jsonStr: String): String {
            return if (ISPUtil(
                    BaseApplication.instance,
                    "signal"
                ).getStringValue("wyc") == "on"
            ) {
                encodeDataToServer(jsonStr)
            } else {
                jsonStr
            }
        }

        /**
         * Decoding counterpart of encodeDataWYC on the "wyc" key; with the switch off, str is
         * returned exactly as received.
         */
        fun decodeDataWYC(str: String): String {
            return if (ISPUtil(
                    BaseApplication.instance,
                    "signal"
                ).getStringValue("wyc").equals("on")
            ) {
                decodeDataFromServer(str)
            } else {
                str
            }
        }
    }
}
