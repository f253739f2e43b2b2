// One scene with five hidden objects, shared by every level page; the page's Android side is jsAndroid.
var level, found, objects;

function startLevel(n) {
	level = n;
	found = 0;
	objects = [];
	var scene = document.body;
	scene.style.cssText = 'margin:0;height:100vh;position:relative;background:hsl(' + (n * 47 % 360) + ',35%,30%)';
	for (var i = 0; i < 5; i++) {
		var o = document.createElement('div');
		o.style.cssText = 'position:absolute;width:28px;height:28px;border-radius:50%;background:hsl('
			+ ((n * 47 + 40 + i * 25) % 360) + ',45%,42%);left:' + ((n * 37 + i * 53) % 85 + 5) + '%;top:' + ((n * 29 + i * 41) % 80 + 10) + '%';
		o.onclick = tap;
		objects.push(o);
		scene.appendChild(o);
	}
}

function tap() {
	if (this.found) return;
	this.found = true;
	this.style.outline = '3px solid #fff';
	found++;
	jsAndroid.found();
	jsAndroid.setProgress(found);
	if (found == 5) jsAndroid.levelOver(level);
}

// Marks one object not yet found.
function showHint() {
	for (var i = 0; i < objects.length; i++) {
		if (!objects[i].found) {
			objects[i].style.outline = '3px dashed #ff0';
			return;
		}
	}
}
