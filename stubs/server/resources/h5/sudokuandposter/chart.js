// Stand-in chart script (test scope): asks the stand-in's report endpoints with the app's login and draws plain rows.
var query = {StartTime: '', EndTime: ''};

function post(path, body, done) {
  var x = new XMLHttpRequest();
  x.open('POST', '/' + path);
  x.setRequestHeader('Content-Type', 'application/json');
  x.setRequestHeader('Token', android.getUserToken());
  x.setRequestHeader('UserId', (android.getUserId || android.getUserId_2)());
  x.onload = function () { var r = JSON.parse(x.responseText); if (r.Code == 200) done(r.Entity); };
  x.send(JSON.stringify(body));
}

function today() { return new Date().toISOString().substring(0, 10); }

function render(kind) {
  if (!query.EndTime) { query.EndTime = today(); query.StartTime = query.EndTime.substring(0, 8) + '01'; }
  post('api/ReportAnalysis/report/sales/get', query, function (list) {
    var html = '';
    list.forEach(function (k) {
      var detail = JSON.stringify({searchType: 1, itemId: String(k.WarType), type: kind == 'bars' ? 1 : 2, titleRight: k.Name, listType: 1});
      html += '<p onclick=\'android.handleToContrastDetail(' + JSON.stringify(detail) + ')\'>' + k.Name + ' ' +
        (kind == 'bars' ? new Array(Number(k.Count) + 1).join('█') : '') + ' ' + k.Count + '</p>';
    });
    document.getElementById('rows').innerHTML = html;
  });
  window.redraw = function () { render(kind); };
}

// Called by the app (HomeHttpUtils).
function getAppTimeInfoFun(start, end) { query.StartTime = start; query.EndTime = end; redraw(); }
function getAppRegionOrDealerId(regionId, subRegionId, dealerId) {
  delete query.RegionId; delete query.SubRegionId; delete query.DealerId;
  if (dealerId && dealerId != '-1') query.DealerId = dealerId;
  else if (subRegionId && subRegionId != '-1') query.SubRegionId = subRegionId;
  else if (regionId && regionId != '-1') query.RegionId = regionId;
  redraw();
}
function setSelectedClueTime(year, month) { document.getElementById('month').innerText = year + '-' + month; }

function detail() {
  var bean = JSON.parse(android.getCompareDetail());
  var body = {StartTime: bean.startTime, EndTime: bean.endTime, WarType: Number(bean.itemId)};
  if (bean.dealerId && bean.dealerId != '-1') body.DealerId = bean.dealerId;
  else if (bean.subRegionId && bean.subRegionId != '-1') body.SubRegionId = bean.subRegionId;
  else if (bean.regionId && bean.regionId != '-1') body.RegionId = bean.regionId;
  post('api/ReportAnalysis/report/salesinfo/get', body, function (info) {
    document.getElementById('title').innerText = info.WarReportName + '(' + info.Count + ')';
    document.getElementById('rows').innerHTML = info.List.map(function (r) { return '<p>' + r.Name + ' ' + r.Count + '</p>'; }).join('');
  });
}
