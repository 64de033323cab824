/*
 * Lists selectable backend servers, each with a display name, a host (with a port where one is
 * given) and an HTTPS flag that defaults to false; getBaseURL joins these into a base URL.
 */
package com.dralaro.symbolablibrary.ui.views

@Suppress("unused")
enum class Server(val serverName: String, val serverIp: String, val useSSL: Boolean = false) {

    Localhost("Localhost", "10.0.2.2:9000"),
    EliHomeComputer("Alice's Home Computer", "192.168.68.100:9000"),
    LevHomeComputer("Bob's Home Computer", "10.100.102.3:9000"),
    IftachHomeComputer("Carol's Home Computer", "192.168.1.193:9000"),
    Test1("test1", "mtest1.app.example:9000"),
    Test2("test2", "203.0.113.1:9000"),
    Test3("test3", "mtest3.app.example:9000"),
    Test333("test333", "203.0.113.2:9000", true),
    Test4("test4", "203.0.113.3:9000"),
    Test5("test5", "203.0.113.4:9000"),
    Test6("test6", "203.0.113.5"),
    Test11("test11", "203.0.113.6:9000"),
    Test138("test138", "203.0.113.7"),
    TestMobile("testMobile", "203.0.113.8"),
    Test8("test8", "203.0.113.9:9000"),
    Barak("dave", "192.168.1.15:9000"),
    Systest("systest", "sytest.app.example:9000"),
    scibug("service", "new.service.example"),
    Production("Production", "service.example", true),
    OcrProduction("OcrProduction", "ocr.service.example", true),
    ;

    fun getBaseURL(): String {
        return (if (useSSL) "https://" else "http://") + this.serverIp
    }
}
