/* Signs in on a reward program's login page: puts the account into the page's login form and
   submits it. startScript is called with the user, the password, the program's name and the
   program's third field (empty when it has none). The page gets this script as one line, so
   it holds no line comments. */
function startScript(user, password, sitename, thirdfield) {
  var form = null;
  var inputs = document.getElementsByTagName('input');
  for (var i = 0; i < inputs.length; i++) {
    var f = inputs[i];
    if (f.type == 'password') {
      if (!form) { form = f.form; f.value = password; }
    } else if ((f.type == 'text' || f.type == 'email' || f.type == 'tel') && !f.value) {
      if (user != null) { f.value = user; user = null; }
      else if (thirdfield) { f.value = thirdfield; thirdfield = null; }
    }
  }
  if (form) form.submit();
}
