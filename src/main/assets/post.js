<script type="text/javascript">
// DetialWebView 把本文件原样插进 <head>，所以带着 script 标签。

// 百科目录：滚到 id 对应的段落（WikiDetailActivity 调 scrollIndex('t1')）
function scrollIndex(id) {
    var e = document.getElementById(id);
    if (e) {
        window.scrollTo(0, e.offsetTop);
    }
}

// 移动网络下不看图：body onload 调 init(0 日间 | 1 夜间)。
// 每张图先换成“点击加载图片”，点一下才显示这张图。
function init(night) {
    var imgs = document.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++) {
        hidePic(imgs[i], night);
    }
}

function hidePic(img, night) {
    var tip = document.createElement('div');
    tip.innerHTML = '点击加载图片';
    tip.style.cssText = 'margin:8px 0;padding:30px 0;text-align:center;font-size:14px;'
            + (night == 1 ? 'color:#8a8a8a;background-color:#242629;' : 'color:#999999;background-color:#eeeeee;');
    img.style.display = 'none';
    img.parentNode.insertBefore(tip, img);
    tip.onclick = function (event) {
        // 图片外面的 pic: 链接这次不打开
        event.preventDefault();
        event.stopPropagation();
        img.style.display = '';
        tip.parentNode.removeChild(tip);
    };
}
</script>
