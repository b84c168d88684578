<destacados><destacado>
  <fechapublicacion>20240101</fechapublicacion><fechacaducidad>20991231</fechacaducidad>
  <titulo><es>Ruta monumental</es><eu>Ibilbide monumentala</eu><en>Monumental walk</en><fr>Promenade monumentale</fr></titulo>
  <imagen>destacado.png</imagen><tipo>2</tipo>
  <destino><es>203</es><eu>203</eu><en>203</en><fr>203</fr></destino>
</destacado></destacados>
