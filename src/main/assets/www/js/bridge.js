// Calls the native plug-ins of res/xml/config.xml; every reply is {data, success}.
function call(service, action, args, ok) {
  cordova.exec(ok || function () {}, function (e) {
    toast(e && e.data ? e.data.errorMsg : String(e));
  }, service, action, args);
}
function toast(text) { call('Notice', 'toast', [[text, '', 'center']]); }
function request(type, url, rType, param, ok) {
  call('Loading', 'show', [['请稍后...']]);
  cordova.exec(function (r) { call('Loading', 'hide', [['']]); ok(r.data); },
    function (e) { call('Loading', 'hide', [['']]); toast(e.data.errorMsg || '请求失败'); },
    'Network', 'request', [[type, url, rType, JSON.stringify(param || {})]]);
}
function back() { call('AppBase', 'popStack', ['back']); }
function row(list, text, onclick) {
  var li = document.createElement('li');
  li.textContent = text;
  li.onclick = onclick;
  document.getElementById(list).appendChild(li);
}
function ready(f) { document.addEventListener('deviceready', f, false); }
// The signed-in customer's id, as the native side keeps it.
function customer(f) { call('Storage', 'get', [['customerId']], function (r) { f(r.data || ''); }); }
// What an application holds: a trip (type 1), or a use time and reason (type 2).
function summary(a) { return a.type === '2' ? a.useTime + ' ' + a.applyReason : a.startName + ' → ' + a.endName; }
