# Builds into target/, then runs the tests.
set -e
npm install --no-save @capacitor/android@3.9.0
C=node_modules/@capacitor/android/capacitor/src/main
mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp
S="-S src/main/res -S $C/res"
for a in $(grep -o '[^:]*\.aar' target/cp); do
  d=target/${a##*/}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S+=" -S $d/res"
  P=$P:$(grep -Po 'package="\K[^"]*' $d/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /g' target/*.aar/res/values/values.xml
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $S -A src/main/assets -A $C/assets \
  -I $(grep -o '[^:]*android-all[^:]*' target/cp) -F target/app.ap_ -mJ $C/java \
  --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d target/classes -cp $(<target/cp):target/classes $(find $C/java -name '*.java')
mvn test
